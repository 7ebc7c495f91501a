/*
 * Callback told once a login process has finished.
 */
package app.login;

public interface LoginProcessListener {

    void onLoginProcessEnd();
}
