/*
 * Finds a media item's video size without blocking: a future is obtained for the item, and the
 * callback scans the result with findVideoSize and replies with a string such as 1920x1080. An
 * empty string answers for no video group, a failed future, or a device below Android P.
 */
package ffdv.renderer;

import W0.J_2;
import W0.q_2;

import android.content.Context;
import android.os.Build;
import android.util.Size;

import d1.S0_2;

import t1.m0_2;

public class VideoSizeProbe {
    public Context context;
    public VideoSizeProbe(Context context) {
        this.context = context;
    }

    public Size findVideoSize(m0_2 trackGroups) {
        for (int i = 0; i < trackGroups.a; i++) {
            J_2 trackGroup = trackGroups.b(i);
            q_2 format = trackGroup.a(0);

            // Only each group's first format is checked, and its n must start with video/; the
            // first match in index order wins, while -1 by -1 means none.
            if (trackGroup.a != 0 && format.n != null && format.n.startsWith("video/") ) {
                return new Size(format.t, format.u);
            }
        }

        return new Size(-1, -1);
    }

    public void fetchVideoSize(W0.u_2 mediaItem, PigeonMessages.Reply<String> reply) {

        e5.g_2<m0_2> future =
                        S0_2.a(context, mediaItem);

        // Context.getMainExecutor needs API 28, so older devices get an empty answer at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            e5.d_2.a(
                    future, new e5.c_2<m0_2>() {
                        @Override
                        public void b(m0_2 trackGroups) {
                            Size size = findVideoSize(trackGroups);
                            if(size.getWidth() == -1 || size.getHeight() == -1) {
                                reply.reply("");
                            } else {
                                reply.reply(size.getWidth() + "x" + size.getHeight());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            reply.reply("");
                        }
                    },  context.getMainExecutor());
        } else {
            reply.reply("");
        }
    }
}
