/*
 * ORMLite entity holding one number for a part, linked to it by a non-null foreign reference; a
 * part has one of these for each value read for it.
 */
package jp.telronor.lopnur.gearratiocalclite.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * パーツ詳細Entity
 */
@DatabaseTable(tableName = "partsDetails")
public class PartsDetails {

    @DatabaseField(canBeNull = false, generatedId = true)
    private int id;

    /**
     * The asset loader in DatabaseHelper writes only values above zero here, one row per value.
     */
    @DatabaseField
    private double param;

    @DatabaseField(canBeNull = false, foreign = true)
    private Parts parts;

    public PartsDetails() {
    }

    public PartsDetails(Parts parts, double param) {
        this.parts = parts;
        this.param = param;
    }

    public int getId() {
        return id;
    }

    public Parts getParts() {
        return parts;
    }

    public void setParts(Parts parts) {
        this.parts = parts;
    }

    public double getParam() {
        return param;
    }

    public void setParam(double param) {
        this.param = param;
    }
}
