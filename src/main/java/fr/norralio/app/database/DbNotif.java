/*
 * Persists a named notification channel with its default on/off state, while the user's choice for
 * that channel lives in a separate DbChannel row keyed by the same channel string.
 */
package fr.norralio.app.database;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

@Table(database = AppDataBase.class)
public class DbNotif {

    @PrimaryKey
    public String channel;

    @Column
    public String name;

    @Column
    public boolean checked_by_default;

    public boolean checked;

    public boolean isChecked() {
        DbChannel channelObject = SQLite.select().from(DbChannel.class).where(DbChannel_Table.channel.eq(channel)).querySingle();
        if (channelObject != null) {
            return channelObject.checked;
        } else {
            return checked_by_default;
        }
    }

    public void setChecked(boolean checked) {
        DbChannel dbChannel = new DbChannel();
        dbChannel.channel = channel;
        dbChannel.checked = checked;
        // Only the DbChannel row is written; checked_by_default stays as stored.
        FlowManager.getModelAdapter(DbChannel.class).save(dbChannel);
    }

}
