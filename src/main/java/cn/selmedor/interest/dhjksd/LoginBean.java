/*
 * Gson fills token from the reply; it is null if the reply has no token field.
 */
package cn.selmedor.interest.dhjksd;

/**
 * The login reply: msg says whether the login worked, token is sent with later requests.
 */
public class LoginBean extends Bean {

    private String token;

    public String getToken() {
        return token;
    }
}
