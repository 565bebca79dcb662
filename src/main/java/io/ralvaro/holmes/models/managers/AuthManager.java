/*
 * Keeps the signed-in session as stored User rows and runs the company check, login and
 * forgot-password requests in AsyncTasks. The static getters treat the first stored User as the
 * session, which exists from a successful performLogin until performLogout deletes every User.
 * validateCompany answers from stored Company rows before asking the server. Every callback fires
 * from onPostExecute, on the UI thread.
 */
package io.ralvaro.holmes.models.managers;

import android.os.AsyncTask;

import io.ralvaro.holmes.models.data.Company;
import io.ralvaro.holmes.models.data.User;
import io.ralvaro.holmes.rest.CompanyService;
import io.ralvaro.holmes.rest.LoginService;
import io.ralvaro.holmes.utils.EncryptHelper;

import java.util.List;

public class AuthManager {

    /**
     * Any stored User row counts as signed in; an empty table means signed out.
     */
    public static Boolean hasUserAuthenticated() {
        return User.listAll(User.class).size() > 0;
    }

    public static User getUser() {
        // Returns the first row, or null when no user is stored.
        return hasUserAuthenticated() ? User.listAll(User.class).get(0) : null;
    }

    public static Company getUserCompany() {
        User user = getUser();
        // With no user this returns an empty Company instead of null, so callers can pass it on
        // without a null check.
        return user != null ? user.getCompany() : new Company();
    }

    public static String getClientId() {
        return "YOUR_CLIENT_ID";
    }

    public static String getAccessToken() {
        // Needs a stored user. The token is kept encrypted on the User row and is decrypted on
        // every call.
        return EncryptHelper.decrypt(getUser().getAccessToken());
    }

    public interface AuthManagerForgotPassCallback {
        void onEmailSuccess();
        void onEmailError(String errorMsg);
    }

    public interface AuthManagerCompanyCallback {
        void onCompanyValidateSuccess(Company company);
        void onCompanyValidateError(String errorMsg);
    }

    public interface AuthManagerUserCallback {
        void onUserLoginSuccess(User user);
        void onUserLoginError(String errorMsg);
    }

    public void validateCompany(final Company company, final AuthManagerCompanyCallback callback) {
        // A company already saved with the same name and path succeeds at once, with no network
        // call, and the callback gets the stored row rather than the argument.
        List<Company> companyList = Company.find(Company.class, "name = ? AND path = ?", company.getName(), company.getPath());

        if (companyList.size() > 0) {
            callback.onCompanyValidateSuccess(companyList.get(0));
        } else {
            (new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return (new CompanyService()).isCompany(company);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (result) {
                        // Only a company the server confirms is saved, so the next check of it
                        // takes the local path above.
                        company.save();
                        callback.onCompanyValidateSuccess(company);
                    } else {
                        callback.onCompanyValidateError("");
                    }
                }
            }).execute();
        }
    }

    public void performLogin(final Company company, final String user, final String password, final AuthManagerUserCallback callback) {
        (new AsyncTask<Void, Void, User>() {
            @Override
            protected User doInBackground(Void... params) {
                return (new LoginService()).performLoginV2(company, user, password);
            }

            @Override
            protected void onPostExecute(User result) {
                if (result != null) {
                    // Saving the returned User is what makes getUser return it from now on.
                    result.save();
                    callback.onUserLoginSuccess(result);
                } else {
                    callback.onUserLoginError("");
                }
            }
        }).execute();
    }

    public void sendEmailForgotPassword(final Company company, final String user, final AuthManagerForgotPassCallback callback) {
        (new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return (new LoginService()).sendForgotPassword(company, user);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A null result also goes to onEmailError instead of being unboxed.
                if (result == Boolean.TRUE) {
                    callback.onEmailSuccess();
                } else {
                    callback.onEmailError("");
                }
            }
        }).execute();
    }

    public void performLogout() {
        User.deleteAll(User.class);
    }
}
