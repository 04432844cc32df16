// Stand-in for Google Play services' SnapshotsClient (not served here): saved games kept on the device,
// each snapshot's bytes in the file <files dir>/snapshots/<name>; a never-written snapshot is empty.
// An opened snapshot stays open until commitAndClose or discardAndClose, and opening it again meanwhile
// fails. Conflicts cannot arise, so the conflict policy is not used.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    private static final String PLAYER_ID = "local_player";
    // The files of the snapshots that are open now.
    private static final Set<String> OPEN = Collections.synchronizedSet(new HashSet<>());

    private final Context context;
    private final GoogleSignInAccount account;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    private File file(String name) {
        return new File(new File(context.getFilesDir(), "snapshots"), name);
    }

    public Task<DataOrConflict<Snapshot>> open(final String name, boolean createIfNotFound, int conflictPolicy) {
        return Tasks.call(() -> {
            if (account == null) throw new ApiException(new Status(4, "SIGN_IN_REQUIRED"));
            File file = file(name);
            if (!OPEN.add(file.getPath())) throw new ApiException(new Status(13, "snapshot " + name + " is already open"));
            byte[] data = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
            Log.i("PlayGames", "snapshot " + name + " read: " + data.length + " bytes");
            return new DataOrConflict<>(new Snapshot(new SnapshotMetadata(name, new Player(PLAYER_ID)), data));
        });
    }

    public Task<SnapshotMetadata> commitAndClose(final Snapshot snapshot, SnapshotMetadataChange change) {
        return Tasks.call(() -> {
            File file = file(snapshot.getMetadata().getUniqueName());
            byte[] data = snapshot.getSnapshotContents().readFully();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
            OPEN.remove(file.getPath());
            Log.i("PlayGames", "snapshot " + file.getName() + " written: " + data.length + " bytes");
            return snapshot.getMetadata();
        });
    }

    public Task<Void> discardAndClose(final Snapshot snapshot) {
        return Tasks.call(() -> {
            OPEN.remove(file(snapshot.getMetadata().getUniqueName()).getPath());
            return null;
        });
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
