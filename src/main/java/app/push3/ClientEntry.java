/*
 * Named counter whose equality looks only at the name and is false whenever the other entry's name
 * is empty, so the count plays no part.
 */
package app.push3;

import android.text.TextUtils;

public final class ClientEntry {

    public String name = "";

    public int count = 0;

    @Override
    public final boolean equals(Object o) {
        return o != null && o instanceof ClientEntry
                && !TextUtils.isEmpty(((ClientEntry) o).name)
                && ((ClientEntry) o).name.equals(this.name);
    }

}
