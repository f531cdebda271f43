/** Crash-report SDK stand-in (the real SDK is not served here): keeps unsent reports in filesDir/fir-reports and sends them again. */
package im.fir.sdk;

import android.content.Context;
import android.util.Log;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

final class p {

    private final k config;
    private final File dir;

    p(k config, Context context) {
        this.config = config;
        this.dir = new File(context.getFilesDir(), "fir-reports");
    }

    /** Saves one report, one file each. */
    void a(n report) {
        try {
            this.dir.mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(File.createTempFile("report", ".ser", this.dir)));
            try {
                out.writeObject(report);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            ah.a("Could not save the report", e);
        }
    }

    /** Sends the saved reports again in the background: sent ones are deleted, unsent ones kept. */
    void a() {
        b.a(new Runnable() {
            @Override
            public void run() {
                File[] files = p.this.dir.listFiles();
                for (File file : files == null ? new File[0] : files) {
                    try {
                        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                        o request = new o(p.this.config);
                        try {
                            request.a(in.readObject());
                        } finally {
                            in.close();
                        }
                        request.a();
                        file.delete();
                    } catch (w e) {
                        Log.w("FIR", "Could not send saved error " + file.getName() + ", keeping it");
                    } catch (Exception e) {
                        ah.a("Problem sending saved error", e);
                    }
                }
            }
        });
    }
}
