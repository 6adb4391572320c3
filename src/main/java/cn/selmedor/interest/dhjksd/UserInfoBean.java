/*
 * Parsed account reply. Fields match the JSON keys by name, and a missing data object leaves data
 * null.
 */
package cn.selmedor.interest.dhjksd;

/**
 * The signed-in user's account as the server holds it.
 */
public class UserInfoBean extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * All three values are read as strings, and any of them is null when absent.
     */
    public static class DataBean {
        private String id;
        private String phone;
        private String headimgurl;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
