/*
 * Listens for the progress broadcasts sent by UploadDocumentService and passes each carried
 * document id to a listener. createAndRegister builds the receiver with a filter on the service's
 * action and the default category, then registers it. The caller keeps the returned receiver and
 * must unregister it.
 */
package io.ralvaro.holmes.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class UploadDocumentReceiver extends BroadcastReceiver {

	private UploadDocumentListener mListener;
	
	public static BroadcastReceiver createAndRegister(Context context, UploadDocumentListener listener) {
		IntentFilter filter = new IntentFilter(UploadDocumentService.ACTION_BROADCAST_UPDATE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		BroadcastReceiver syncReceiver = new UploadDocumentReceiver(listener);
		context.registerReceiver(syncReceiver, filter);
		
		return syncReceiver;
	}
		
	public UploadDocumentReceiver(UploadDocumentListener listener) {
		super();
		this.mListener = listener;
		if (this.mListener == null)
			throw new RuntimeException("SyncDatabaseListener is null");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        // A broadcast without the identifier extra falls back to IDENTIFIER_NOT_FOUND and is
        // ignored instead of reported.
        final Long identifier = intent.getLongExtra(UploadDocumentService.EXTRAS_KEY_IDENTIFIER, UploadDocumentService.IDENTIFIER_NOT_FOUND);
        if (identifier != UploadDocumentService.IDENTIFIER_NOT_FOUND) {
            mListener.onUpdateDocumentStatus(identifier);
        }
	}
	
	public interface UploadDocumentListener {
		public void onUpdateDocumentStatus(Long identifier);
	}
}
