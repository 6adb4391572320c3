/*
 * Gson maps the getConfig reply onto these private fields by their exact snake_case names. A field
 * whose name differs from the JSON key keeps its default. MyApp123.initConfig reads every DataBean
 * getter and stores each value in preferences under the same name.
 */
package cn.selmedor.interest.dhjksd;

/**
 * The app's remote settings: the ad switch, the agreement and customer-service pages and the ad ids.
 */
public class ConfigBean extends Bean {

    /**
     * Stays null when the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stored as csj_switch. Readers treat 1 as ads on and any other value as off, and they
         * fall back to 1 when nothing has been stored yet.
         */
        private int csj_switch;
        /**
         * A string field missing from the reply is null after parsing and is handed to
         * SpUtils.putData as it is.
         */
        private String user_agreement;
        private String privacy_agreement;
        private String customer_service;
        /**
         * Stored in the "key_csj" file together with the six slot ids below.
         */
        private String csj_appid;
        private String splash_codeid;
        private String banner_codeid;
        private String feed_codeid;
        private String full_screen_codeid;
        private String half_screen_codeid;
        private String reward_codeid;

        public int getCsj_switch() {
            return csj_switch;
        }

        public String getUser_agreement() {
            return user_agreement;
        }

        public String getPrivacy_agreement() {
            return privacy_agreement;
        }

        public String getCustomer_service() {
            return customer_service;
        }

        public String getCsj_appid() {
            return csj_appid;
        }

        public String getSplash_codeid() {
            return splash_codeid;
        }

        public String getBanner_codeid() {
            return banner_codeid;
        }

        public String getFeed_codeid() {
            return feed_codeid;
        }

        public String getFull_screen_codeid() {
            return full_screen_codeid;
        }

        public String getHalf_screen_codeid() {
            return half_screen_codeid;
        }

        public String getReward_codeid() {
            return reward_codeid;
        }
    }
}
