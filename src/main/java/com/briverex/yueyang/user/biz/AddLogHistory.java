/*
 * Holds one parsed server reply for the request classes in this package. It stores a success flag
 * and message, plus optional vote count, sunId and jifen values. Values are filled by setters
 * while a reply is parsed and read back by callers.
 */
package com.briverex.yueyang.user.biz;

import com.briverex.yueyang.entry.History;

public class AddLogHistory extends History {
    private boolean bSuccess;
    private String sMessage;
    private String voteNum;
    /**
     * sunId starts as an empty string, while the other string fields start null until they are
     * set.
     */
    private String sunId = "";
    private String jifen;

    public void setSuccess(boolean bSuccess) {
        this.bSuccess = bSuccess;
    }

    public void setMessage(String sMessage) {
        this.sMessage = sMessage;
    }

    public void setVoteNum(String voteNum) {
        this.voteNum = voteNum;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getJifen() {
        return jifen;
    }

    /**
     * Although deprecated, this is the only getter for the success flag, which stays false until
     * setSuccess is called.
     */
    @Deprecated
    public boolean getSuccess() {
        return bSuccess;
    }

    public String getMessage() {
        return sMessage;
    }

    public String getVoteNum() {
        return voteNum;
    }

    public void setSunId(String sunId) {
        this.sunId = sunId;
    }

    public String getSunId() {
        return sunId;
    }
}
