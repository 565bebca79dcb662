package io.ralvaro.holmes.configurations;

/**
 * Build-time switches of the app.
 */
public class ApplicationConfig {

    /**
     * When true, the upload service shows its progress and result in a notification.
     */
    public static final boolean SEND_NOTIFICATION_ON_SYNC = true;
}
