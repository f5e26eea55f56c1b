/*
 * ORMLite entity for one part, a chainwheel, a sprocket or a tire, with a name, a custom flag and
 * a creation time. The kind is stored as an indexed int from PartsType and mapped back on read.
 * The numeric values live in PartsDetails rows that point at the part, and the details list is
 * filled in by callers rather than stored.
 */
package jp.telronor.lopnur.gearratiocalclite.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * パーツエンティティ
 */
@DatabaseTable(tableName = "parts")
public class Parts {

    @DatabaseField(canBeNull = false, generatedId = true)
    private int id;

    /**
     * Indexed because parts are queried by type, as DatabaseHelper.setup does.
     */
    @DatabaseField(canBeNull = false, index = true)
    private int type;

    @DatabaseField
    private String name;

    @DatabaseField(canBeNull = false)
    private boolean custom;

    @DatabaseField(canBeNull = false)
    private Date timestmap;

    private List<PartsDetails> details;

    public Parts() {
    }

    /**
     * Stamps the creation time; the id stays 0 until the row is created through a DAO.
     */
    public Parts(PartsType type, String name, boolean custom) {
        setType(type);
        setName(name);
        setCustom(custom);
        setTimestmap(new Date(System.currentTimeMillis()));
    }

    public int getId() {
        return id;
    }

    public PartsType getType() {
        return PartsType.valueOf(type);
    }

    public void setType(PartsType t) {
        type = t.getIntValue();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PartsDetails> getDetails() {
        return details;
    }

    public void setDetails(List<PartsDetails> details) {
        this.details = details;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public Date getTimestmap() {
        return timestmap;
    }

    public void setTimestmap(Date timestmap) {
        this.timestmap = timestmap;
    }

    public static enum PartsType {
        ChainWheel(1),
        Sprocket(2),
        Tire(3),;

        private int intValue;

        PartsType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }

        /**
         * Returns null for a value that matches no constant, for example 0.
         */
        public static PartsType valueOf(int intValue) {
            for (PartsType t : PartsType.values()) {
                if (t.getIntValue() == intValue) {
                    return t;
                }
            }
            return null;
        }
    }
}
