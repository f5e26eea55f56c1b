/*
 * ORMLite entity for one saved combination of a chainwheel, a sprocket and a tire, each held as a
 * non-null foreign reference to a parts row, plus an int kind, an optional name and a creation
 * time. The kind is stored as the int from AssemblagesType and mapped back on read. getParts and
 * setParts pick the slot by a part's PartsType, and compareById treats two combinations as the
 * same when their three part ids match.
 */
package jp.telronor.lopnur.gearratiocalclite.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 組み合わせのエンティティ
 */
@DatabaseTable(tableName = "assemblages")
public class Assemblages {

    @DatabaseField(canBeNull = false, generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false, foreign = true)
    private Parts chainwheel;

    @DatabaseField(canBeNull = false, foreign = true)
    private Parts sprocket;

    @DatabaseField(canBeNull = false, foreign = true)
    private Parts tire;

    /**
     * Holds AssemblagesType.getIntValue(), 1 for Current or 2 for Collection; any other stored
     * value makes getType return null.
     */
    @DatabaseField(canBeNull = false)
    private int type;

    @DatabaseField
    private String name;

    @DatabaseField
    private Date timestamp;

    public Assemblages() {
    }

    /**
     * The asserts check that each part sits in its matching slot, but they only run when Java
     * assertions are enabled; the timestamp is set to the current time.
     */
    public Assemblages(AssemblagesType t, Parts chainwheel, Parts sprocket, Parts tire) {
        assert Parts.PartsType.ChainWheel == chainwheel.getType();
        assert Parts.PartsType.Sprocket == sprocket.getType();
        assert Parts.PartsType.Tire == tire.getType();
        setChainwheel(chainwheel);
        setSprocket(sprocket);
        setTire(tire);
        setType(t);
        setTimestamp(new Date(System.currentTimeMillis()));
    }

    public int getId() {
        return id;
    }

    public Parts getChainwheel() {
        return chainwheel;
    }

    public void setChainwheel(Parts chainwheel) {
        this.chainwheel = chainwheel;
    }

    public Parts getSprocket() {
        return sprocket;
    }

    public void setSprocket(Parts sprocket) {
        this.sprocket = sprocket;
    }

    public Parts getTire() {
        return tire;
    }

    public void setTire(Parts tire) {
        this.tire = tire;
    }

    public AssemblagesType getType() {
        return AssemblagesType.valueOf(type);
    }

    public void setType(AssemblagesType assemblagesType) {
        this.type = assemblagesType.getIntValue();
    }

    public Parts getParts(Parts.PartsType t) {
        Parts parts = null;

        switch (t) {
            case ChainWheel:
                parts = getChainwheel();
                break;

            case Sprocket:
                parts = getSprocket();
                break;

            case Tire:
                parts = getTire();
                break;
        }

        return parts;
    }

    /**
     * Routes the part to the slot named by its own type, so passing a sprocket here replaces only
     * the sprocket and leaves the other two slots as they were.
     */
    public void setParts(Parts parts) {
        switch (parts.getType()) {
            case ChainWheel:
                setChainwheel(parts);
                break;

            case Sprocket:
                setSprocket(parts);
                break;

            case Tire:
                setTire(parts);
                break;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public static enum AssemblagesType {
        Current(1),
        Collection(2),
        ;

        private int intValue;

        AssemblagesType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }

        /**
         * Linear search over the constants; returns null when no constant carries the value, for
         * example 3.
         */
        public static AssemblagesType valueOf(int intValue) {
            for (AssemblagesType t : AssemblagesType.values()) {
                if (t.getIntValue() == intValue) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * チェーンホイールの詳細が3つ以上あればインナーありとみなす
     */
    public boolean hasInner() {
        // Example: three chainwheel details give 3 > 2, so true; two give false. The count depends
        // on details having been filled through Parts.setDetails, since that list is not a stored
        // column.
        return getChainwheel().getDetails().size() > 2;
    }

    public boolean compareById(Assemblages that) {
        // False for null; otherwise compares only the ids of the three parts, ignoring this row's
        // own id, kind, name and timestamp.
        return that != null
                && this.getChainwheel().getId() == that.getChainwheel().getId()
                && this.getSprocket().getId() == that.getSprocket().getId()
                && this.getTire().getId() == that.getTire().getId();
    }
}
