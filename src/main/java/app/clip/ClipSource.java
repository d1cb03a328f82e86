/*
 * Contract for a clip source: its description, its content, its content and link URIs, and a
 * release call.
 */
package app.clip;

import android.content.ClipDescription;
import android.net.Uri;

public interface ClipSource {
    ClipDescription getDescription();

    Object getContent();

    Uri getContentUri();

    Uri getLinkUri();

    void release();
}
