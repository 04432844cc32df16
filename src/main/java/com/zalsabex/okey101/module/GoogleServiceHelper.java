/*
 * Manages Google Play Games sign-in with the Drive app-folder scope, and loading and saving one
 * saved-game snapshot named by mCurrentSaveName. init must run before anything that uses
 * mSignInClient. Silent sign-in and the interactive flow (startSignInIntent, then
 * onActivityResult) both pass through onConnected, which records the account and rebuilds
 * mSnapshotsClient when it changes. The snapshot methods do not use that cached client; each
 * builds its own from the last signed-in account. Results reach callers through small listener
 * interfaces, as booleans or Tasks.
 */
package com.zalsabex.okey101.module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class GoogleServiceHelper {
	private static final String TAG = "GoogleServiceHelper";

	// Request code used to invoke sign in user interactions. Note that this
	// can be any integer.
	public final static int RC_SIGN_IN = 9001;
	/**
	 * Built by init; null before it is called.
	 */
	public GoogleSignInClient mSignInClient;
	/**
	 * Updated only through onConnected.
	 */
	public GoogleSignInAccount mSignInAccount;
	/**
	 * Set in onAccountChanged and cleared in onDisconnected.
	 */
	public SnapshotsClient mSnapshotsClient = null;

	/**
	 * Load and save use the same name, so a save replaces what the next load reads.
	 */
	public String mCurrentSaveName = "lastSnapshot";

	/**
	 * Owner of the last snapshot read. It stays empty until a load reaches the snapshot, and it is
	 * passed to the listener even when a load fails.
	 */
	public String lastSnapshotPlayerId = "";

	/**
	 * The app-folder scope is added to the default games sign-in so that snapshots can be stored.
	 */
	public void init(final Activity activity) {
		mSignInClient = GoogleSignIn.getClient(activity,
				new GoogleSignInOptions
						.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
						.requestScopes(Drive.SCOPE_APPFOLDER)
						.build());
	}

	/**
	 * The result comes back to the activity's onActivityResult with RC_SIGN_IN, and it must be
	 * forwarded to onActivityResult here.
	 */
	public void startSignInIntent(Activity activity) {
		activity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
	}

	public void signInSilently(final Activity activity, final SignInListener listener) {

		// When an account is already cached, no request is made, and the listener is called with
		// true right away.
		if (isSignedIn(activity)) {
			Log.d(TAG, "already signInSilently");
			onConnected(activity, GoogleSignIn.getLastSignedInAccount(activity));
			if (null != listener) {
				listener.onSignedIn(true);
			}
		} else {
			Log.d(TAG, "start signInSilently");
			// Registering with the activity detaches the callback when the activity stops.
			mSignInClient.silentSignIn().addOnCompleteListener(activity,
					new OnCompleteListener<GoogleSignInAccount>() {

						@Override
						public void onComplete(Task<GoogleSignInAccount> task) {
							if (task.isSuccessful()) {
								Log.d(TAG, "signInSilently(): success");
								onConnected(activity, task.getResult());
								if (null != listener) {
									listener.onSignedIn(true);
								}
							} else {
								Log.d(TAG, "signInSilently(): failure", task.getException());
								if (null != listener) {
									listener.onSignedIn(false);
								}
							}
						}
					});
		}
	}

	public void signOut(final Activity activity, final SignOutListener listener) {
		Log.d(TAG, "start signOut");
		mSignInClient.signOut().addOnCompleteListener(activity,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						if (task.isSuccessful()) {
							Log.d(TAG, "signOut success");
							if (null != listener) {
								listener.onSignedOut(true);
							}
						} else {
							Log.d(TAG, "signOut failure");
							if (null != listener) {
								listener.onSignedOut(false);
							}
						}
					}
				});
	}

	private void onConnected(Activity activity, GoogleSignInAccount account) {
		Log.d(TAG, "onConnected(): connected to Google APIs");
		// This is a reference comparison: only a different account object triggers a client
		// rebuild.
		if (mSignInAccount != account) {

			mSignInAccount = account;

			// update the clients
			onAccountChanged(activity, account);
		}
	}

	private void onAccountChanged(Activity activity, GoogleSignInAccount account) {
		mSnapshotsClient = Games.getSnapshotsClient(activity, account);
	}

	private void onDisconnected() {
		mSnapshotsClient = null;
	}

	public boolean isSignedIn(Activity activity) {
		return (GoogleSignIn.getLastSignedInAccount(activity) != null);
	}

	/**
	 * Uses no listener, so the outcome of this silent sign-in is only logged.
	 */
	public void onResume(final Activity activity) {
		signInSilently(activity, null);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, final SignInListener listener) {
		// Other request codes are ignored, so the listener is not called for them.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				onConnected(activity, account);
				if (null != listener) {
					listener.onSignedIn(true);
				}
			} catch (ApiException apiException) {
				String message = apiException.getMessage();
				// The fallback text ensures the log line always shows something.
				if (message == null || message.isEmpty()) {
					message = "null or empty";
				}
				Log.d(TAG, "SingInError onActivityResult message: " + message);
				if (null != listener) {
					listener.onSignedIn(false);
				}
			}
		}
	}

	/**
	 * Opens the snapshot, creating it if missing, and resolves conflicts in favour of the most
	 * recently modified copy. If opening fails, the failure listener reports a null task, and then
	 * the continuation's getResult throws, so onComplete reports the failed task too. The listener
	 * must therefore handle being called twice.
	 */
	public Task<byte[]> loadSnapshot(final Activity activity, final SnapshotLoadListener listener) {
		// Get the Snapshots Client.
		SnapshotsClient snapshotsClient =
				Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
		boolean createIfNotFound = true;
		// Conflict resolution for when Snapshots are opened.
		int conflictPolicy = SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED;

		Task<byte[]> task = snapshotsClient.open(mCurrentSaveName, createIfNotFound, conflictPolicy).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception exception) {
				Log.e(TAG, "Error while opening Snapshot.", exception);
				if (null != listener) {
					listener.onReadSnapshot(null, lastSnapshotPlayerId);
				}
			}
		}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
			@Override
			public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
					throws Exception {
				// The owner is recorded before the contents are read, so it is set even when the
				// read fails.
				Snapshot snapshot = task.getResult().getData();
				lastSnapshotPlayerId = snapshot.getMetadata().getOwner().getPlayerId();

				// Opening the snapshot was a success and any conflicts have been resolved.
				try {
					// Extract the raw data from the snapshot.
					return snapshot.getSnapshotContents().readFully();
				} catch (IOException e) {
					Log.e(TAG, "Error while reading Snapshot.", e);
				} finally {
					// Only the bytes are kept, so the snapshot is closed unchanged and can be opened again.
					snapshotsClient.discardAndClose(snapshot);
				}

				// Reached only after an IOException, so the task succeeds with a null result.
				return null;
			}
		}).addOnCompleteListener(new OnCompleteListener<byte[]>() {
			@Override
			public void onComplete(Task<byte[]> task) {
				if (null != listener) {
					listener.onReadSnapshot(task, lastSnapshotPlayerId);
				}
			}
		});
		return task;
	}

	/**
	 * Opens or creates the snapshot and hands it to writeSnapshot. If opening fails, the listener
	 * is never called.
	 */
	public void saveSnapshot(final Activity activity, final byte data[], final SnapshotSaveListener listener) {

		SnapshotsClient snapshotsClient =
				Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
		boolean createIfNotFound = true;
		// Conflict resolution for when Snapshots are opened.
		int conflictPolicy = SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED;

		Task<byte[]> task = snapshotsClient.open(mCurrentSaveName, createIfNotFound, conflictPolicy)
				.continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
					@Override
					public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
						Snapshot snapshot = task.getResult().getData();
						// Opening the snapshot was a success and any conflicts have been resolved.
						writeSnapshot(activity, snapshot, data, listener);
						return null;
					}
				});
	}

	/**
	 * Replaces the snapshot's contents with data and commits an empty metadata change, which
	 * leaves the description and cover unchanged. commitAndClose closes the snapshot, so it must
	 * not be used afterwards. The listener receives the commit task.
	 */
	public Task<SnapshotMetadata> writeSnapshot(final Activity activity, Snapshot snapshot, final byte data[], final SnapshotSaveListener listener) {
		// Set the data payload for the snapshot
		snapshot.getSnapshotContents().writeBytes(data);

		// Create the change operation
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.build();

		// Commit the operation
		SnapshotsClient snapshotsClient =
				Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
		return snapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
			@Override
			public void onComplete(Task<SnapshotMetadata> task) {
				if (null != listener) {
					listener.onSaveSnapshot(task);
				}
			}
		});
	}

	/**
	 * Receives true on sign-in success and false on failure, from both the silent and interactive
	 * flows.
	 */
	public interface SignInListener {
		void onSignedIn(boolean success);
	}

	public interface SnapshotSaveListener {
		void onSaveSnapshot(Task<SnapshotMetadata> task);
	}

	/**
	 * task is null when opening failed, and playerId may be empty or left from an earlier load.
	 */
	public interface SnapshotLoadListener {
		void onReadSnapshot(Task<byte[]> task, String playerId);
	}

	public interface SignOutListener {
		void onSignedOut(boolean success);
	}

}
