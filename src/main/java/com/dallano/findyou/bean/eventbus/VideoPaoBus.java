/*
 * Holds no fields, so an instance carries nothing beyond its class.
 */
package com.dallano.findyou.bean.eventbus;

public class VideoPaoBus {

}
