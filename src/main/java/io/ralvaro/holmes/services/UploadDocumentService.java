/*
 * Uploads the locally queued documents one at a time and reports progress. onHandleIntent counts
 * pending documents through DocumentDbHelper. When there are some and the intent asks for an
 * upload, upload() loops over them, calling UploadService and setting each document's status and
 * upload flag. Each pass is broadcast with the document id for UploadDocumentReceiver. When
 * notifications are enabled, a progress notification is replaced at the end by a summary drawn
 * from the last document handled.
 */
package io.ralvaro.holmes.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import io.ralvaro.holmes.MainActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.configurations.ApplicationConfig;
import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.enums.UploadStatus;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.HolmesDocument;
import io.ralvaro.holmes.rest.UploadService;
import io.ralvaro.holmes.utils.DocumentUtil;

import java.io.File;
import java.util.Locale;

public class UploadDocumentService extends IntentService {

	public static final String ACTION_SERVICE_UPLOAD = "io.ralvaro.holmes.service.upload";
	public static final String ACTION_BROADCAST_UPDATE = "io.ralvaro.holmes.service.broadcast.upload";
	public static final String NOTIFICATION_INTENT_EXTRA = "notification";
    public static final String EXTRAS_KEY_IDENTIFIER = "extras.key.identifier";

	private static final Integer NOTIFICATION_ID = 100;
	public static final Long IDENTIFIER_NOT_FOUND = Long.valueOf(-1);

	/**
	 * Created in configureNotificationService only when SEND_NOTIFICATION_ON_SYNC is set;
	 * sendNotification returns early on the same flag, so neither is touched otherwise.
	 */
	private NotificationCompat.Builder mNotificationBuilder;
	private NotificationManager mNotifyManager;
	/**
	 * Last document handled by upload(); the final notification reads its error count and status
	 * to pick its text.
	 */
	private Document mDocument;

	public static boolean isRunning(Context context) {	    
	    ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (UploadDocumentService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public UploadDocumentService() {
		super(UploadDocumentService.class.getName());
	}

	/**
	 * IntentService runs this on a worker thread, one intent at a time.
	 * configureNotificationService must run first because sendNotification uses the builder and
	 * manager it sets up.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		configureNotificationService();
		String action = intent.getAction();

		DocumentDbHelper documentDbHelper = new DocumentDbHelper();

        Long totalCount = documentDbHelper.documentToSendCount();

		// The finished notification is posted whenever documents were pending, even for another
		// action, and shows the count read before uploading.
		if( totalCount > 0 ) {
			if (action.equals(ACTION_SERVICE_UPLOAD)) {
				sendNotification(getString(R.string.service_upload_start), null, false);
				upload();
			}

            // A count of 1 picks the singular string; a count of 3 gives a subtext of "3 "
            // followed by the plural string.
            int messageResId = totalCount == 1 ? R.string.service_upload_documents_count_singular : R.string.service_upload_documents_count_plural;

            sendNotification(getString(R.string.service_upload_finished),
                    String.format(Locale.US, "%s %s", totalCount.toString(), getString(messageResId)),
                    true);
		}
	}

	private void cleanFilesFolder() {
        File file = new File(DocumentUtil.getRootPath());
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();
            }
        }
    }

	private void upload() {
		DocumentDbHelper documentDbHelper = new DocumentDbHelper();
        // The loop ends only when the pending count reaches zero or no first document comes back.
        // Success, too many errors and a PdfError status all set the upload flag, while other
        // failures leave it unset so the document is tried again.
        while (documentDbHelper.documentToSendCount() > 0) {

            Document document = documentDbHelper.firstDocumentToUpload();

            if(document == null)
                break;

            if (!document.getUpload()) {
                document.setStatus(UploadStatus.Uploading);
                document.save();

                sendBroadcastUpdate(document.getId());

                HolmesDocument response = new UploadService().uploadDocument(
                        document,
                        getApplicationContext()
                );

                if (response != null) {
                    document.setHolmesDocument(response);
                    document.setUpload(true);
                    document.deleteFiles();
                    document.setStatus(UploadStatus.Done);
                    document.save();
                } else {
                    // uploadDocument adds one to the error count on each failure, so once the
                    // count passes 3, for example reaching 4, the document is marked UploadError
                    // and not retried.
                    if (document.getErrorCount() > 3) {
                        document.setStatus(UploadStatus.UploadError);
                        document.setUpload(true);
                        document.save();
                    } else if (document.getStatus() == UploadStatus.PdfError) {
                        document.setUpload(true);
                        document.save();
                    } else {
                        // Other failures wait 5000 ms before the loop queries again; an
                        // interruption is only printed and the loop carries on.
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            sendBroadcastUpdate(document.getId());

            mDocument = document;
		}
	}
	
	private void configureNotificationService() {
		if(!ApplicationConfig.SEND_NOTIFICATION_ON_SYNC) return;

		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
		// new one. FLAG_UPDATE_CURRENT replaces the extras of a PendingIntent already registered
		// under the same request code.
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.putExtra(NOTIFICATION_INTENT_EXTRA, true);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	            Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
	    PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID.intValue(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationBuilder = new NotificationCompat.Builder(this);
		mNotificationBuilder.setContentTitle(getString(R.string.app_name))
			.setColor(getResources().getColor(R.color.primary))
	        .setAutoCancel(true)
	        .setSmallIcon(R.mipmap.ic_stat_holmes)
	        .setContentIntent(contentIntent)
	        .setProgress( 0, 0, true );
	}	
	
	private void sendNotification(String message, String submessage, Boolean finish) {
		if(!ApplicationConfig.SEND_NOTIFICATION_ON_SYNC) return;

		mNotificationBuilder.setContentText(message);
		
		if(submessage != null && submessage.length() > 0 )
			mNotificationBuilder.setSubText(submessage );
		
		// On the finishing call the running notification is cancelled and one without a progress
		// bar is posted under the same id. If the last document had more than 3 errors or a
		// PdfError status, its status description replaces the message and the subtext is cleared.
		if(finish) {
			mNotifyManager.cancel(NOTIFICATION_ID);
			mNotificationBuilder.setProgress( 0, 0, false );

			if(mDocument != null) {
				mNotificationBuilder.setContentText(
						mDocument.getErrorCount() > 3 ? UploadStatus.UploadError.getDescription() :
								mDocument.getStatus() == UploadStatus.PdfError ? UploadStatus.PdfError.getDescription() :
										message
				);

				mNotificationBuilder.setSubText(mDocument.getErrorCount() > 3 || mDocument.getStatus() == UploadStatus.PdfError ? "" : submessage);
			}
		}
		
		mNotifyManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
	}
	
	/**
	 * The action and default category match the filter from
	 * UploadDocumentReceiver.createAndRegister, and onReceive reads the id from
	 * EXTRAS_KEY_IDENTIFIER.
	 */
	private void sendBroadcastUpdate(Long identifier) {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_UPDATE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRAS_KEY_IDENTIFIER, identifier);
		sendBroadcast(intent); 		
	}
}
