/*
 * Serializable holder of up to three video records, one each for the pass, audit and refuse slots,
 * each a MyVideo with a status, paths, size, vote count and refuse text. It also declares five int
 * status codes.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

public class MyMarryVideo implements Serializable {
    /**
     * The three slots are package-private and start as null, so callers must check for null before
     * reading a MyVideo's fields.
     */
    MyVideo pass_video;
    MyVideo audit_video;
    MyVideo refuse_video;
    /**
     * These codes are public static but not final: any code can reassign them at runtime, and they
     * are not compile-time constants, so they cannot appear as switch case labels.
     */
    public static int PASS = 11;
    public static int COMMITING = 33;
    public static int CHECKING = 55;
    public static int COMMITFAIL = 44;
    public static int CHECKFAIL = 22;

    public MyVideo getPass_video() {
        return pass_video;
    }

    public void setPass_video(MyVideo pass_video) {
        this.pass_video = pass_video;
    }

    public MyVideo getAudit_video() {
        return audit_video;
    }

    public void setAudit_video(MyVideo audit_video) {
        this.audit_video = audit_video;
    }

    public MyVideo getRefuse_video() {
        return refuse_video;
    }

    public void setRefuse_video(MyVideo refuse_video) {
        this.refuse_video = refuse_video;
    }

    /**
     * Static nested class, so a MyVideo can be created and serialized without an outer
     * MyMarryVideo.
     */
    public static class MyVideo implements Serializable {
        /**
         * Defaults to 0, which matches none of the five codes above, until setStatus is called.
         */
        int status;
        String vpath;
        String psize;
        String vpic;
        /**
         * Held as a String rather than a number, like psize, so callers must parse it before doing
         * arithmetic.
         */
        String votenum;
        String refuse;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getVpic() {
            return vpic;
        }

        public void setVpic(String vpic) {
            this.vpic = vpic;
        }

        public String getVpath() {
            return vpath;
        }

        public void setVpath(String vpath) {
            this.vpath = vpath;
        }

        public String getPsize() {
            return psize;
        }

        public void setPsize(String psize) {
            this.psize = psize;
        }

        public String getVotenum() {
            return votenum;
        }

        public void setVotenum(String votenum) {
            this.votenum = votenum;
        }

        public String getRefuse() {
            return refuse;
        }

        public void setRefuse(String refuse) {
            this.refuse = refuse;
        }
    }


}
