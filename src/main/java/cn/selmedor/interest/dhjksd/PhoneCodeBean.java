/*
 * Extends the base status envelope with a single object payload instead of a list. The payload
 * carries a verification_key string, an integer result, a requestId string and an smsMsg string.
 */
package cn.selmedor.interest.dhjksd;

public class PhoneCodeBean extends Bean{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String verification_key;
        /**
         * An int separate from the status field inherited by the outer envelope.
         */
        private int result;
        private String requestId;
        private String smsMsg;

        public String getRequestId() {
            return requestId;
        }

        public int getResult() {
            return result;
        }

        public String getSmsMsg() {
            return smsMsg;
        }

        public String getVerification_key() {
            return verification_key;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setSmsMsg(String smsMsg) {
            this.smsMsg = smsMsg;
        }

        public void setVerification_key(String verification_key) {
            this.verification_key = verification_key;
        }
    }
}
