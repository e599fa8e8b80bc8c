package com.dallano.findyou.bean;

/**
 * A bullet-screen message of a live room; handed to the send request as its tag object.
 */
public class TanMuBean {
}
