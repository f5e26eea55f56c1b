/*
 * Opens the app's SQLite database through ORMLite, creating the parts, partsDetails and
 * assemblages tables when the database is first created and seeding them from three asset text
 * files. setup loads chainwheels, sprockets and tires as parts rows, each with one detail row per
 * positive number, then builds the initial current assemblage from the first part of each type.
 * The three DAOs are created lazily and cached, and transaction runs caller work inside one
 * database transaction.
 */
package jp.telronor.lopnur.gearratiocalclite.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.telronor.lopnur.gearratiocalclite.model.Model;
import jp.telronor.lopnur.gearratiocalclite.model.ModelFactory;

/**
 * DBヘルパー
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DB_NAME = "gearratiocalc.db";
    public static final int DB_VER = 1;

    private Dao<Parts, Integer> partsDao;
    private Dao<PartsDetails, Integer> partsDetailsDao;
    private Dao<Assemblages, Integer> assemblagesDao;

    /**
     * Kept so onCreate, which runs after the constructor, can reach the app's assets.
     */
    private Context context;

    /**
     * アセットのテキストからパーツを登録する。
     * '#' 以降はコメント、空でない行をタイトル行と値行の組として読む。
     */
    private void appendPartsFromAssets(String path, Parts.PartsType t) throws SQLException,
            UnsupportedEncodingException,
            IOException {
        AssetManager as = context.getResources().getAssets();

        Dao<Parts, Integer> dao = getPartsDao();
        Dao<PartsDetails, Integer> dao2 = getPartsDetailsDao();

        // Null while the next non-empty line is a title, then holds that title until its value
        // line is read; it is reset after each pair, so usable lines alternate title, values.
        String title = null;

        BufferedReader in = new BufferedReader(new InputStreamReader(as.open(path), "UTF-8"));
        // The reader closes the asset stream too, whether the file loads or a line fails.
        try {
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }

                // Everything from the first '#' is dropped and the rest trimmed; a line that ends
                // up empty is skipped without disturbing the title/value pairing.
                int n = line.indexOf("#");
                if (n >= 0)
                    line = line.substring(0, n).trim();

                if (line.length() == 0)
                    continue;

                if (title == null) {
                    title = line;
                    continue;
                }

                // Splitting on single spaces leaves empty tokens for runs of spaces, which the
                // length check skips. Example: "50  34 0" gives tokens 50, "", 34, 0, and vals
                // becomes [50.0, 34.0] because 0 fails d > 0. A non-numeric token makes
                // Double.valueOf throw NumberFormatException.
                String[] strs = line.split(" ");
                List<Double> vals = new ArrayList<Double>();

                for (String s : strs) {
                    s = s.trim();
                    if (s.length() > 0) {
                        double d = Double.valueOf(s);
                        if (d > 0) {
                            vals.add(d);
                        }
                    }
                }

                // Each title/value pair makes one built-in part with custom set to false; it is
                // created first so its generated id exists before the detail rows refer to it.
                Parts parts = new Parts(t, title, false);
                dao.create(parts);

                for (double d : vals) {
                    dao2.create(new PartsDetails(parts, d));
                }

                title = null;
            }
        } finally {
            in.close();
        }
    }

    private void setup() throws UnsupportedEncodingException, SQLException, IOException {
        // The three loads must run before the queries below, which look up stored parts of each
        // type.
        appendPartsFromAssets("parts/chainwheel.txt", Parts.PartsType.ChainWheel);
        appendPartsFromAssets("parts/sprocket.txt", Parts.PartsType.Sprocket);
        appendPartsFromAssets("parts/tire.txt", Parts.PartsType.Tire);

        Dao<Parts, Integer> dao = getPartsDao();
        // queryForFirst returns the first matching parts row, or null when the asset supplied none
        // of that type.
        Parts chainwheel = dao.queryForFirst(dao.queryBuilder().where().eq("type", Parts.PartsType.ChainWheel.getIntValue()).prepare());
        Parts sprocket = dao.queryForFirst(dao.queryBuilder().where().eq("type", Parts.PartsType.Sprocket.getIntValue()).prepare());
        Parts tire = dao.queryForFirst(dao.queryBuilder().where().eq("type", Parts.PartsType.Tire.getIntValue()).prepare());

        Dao<Assemblages, Integer> dao2 = getAssemblagesDao();
        // setup creates one Current combination from those three parts and names it "current".
        Assemblages current = new Assemblages(Assemblages.AssemblagesType.Current, chainwheel, sprocket, tire);
        current.setName("current");
        dao2.create(current);
    }

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VER);
        this.context = context;
    }

    /**
     * ORMLite commits when the callable returns and rolls back when it throws; the callable's
     * result is passed back to the caller.
     */
    public <T> T transaction(Callable<T> callable) throws SQLException {
        return TransactionManager.callInTransaction(getConnectionSource(), callable);
    }

    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource cs) {
        // Tables are created before setup, which writes into all three. Any SQL, encoding or I/O
        // failure is logged and not rethrown.
        try {
            TableUtils.createTable(cs, Parts.class);
            TableUtils.createTable(cs, PartsDetails.class);
            TableUtils.createTable(cs, Assemblages.class);
            setup();
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
    }

    /**
     * Created on first call and reused afterwards; the other two DAO getters follow the same
     * pattern.
     */
    public Dao<Parts, Integer> getPartsDao() throws SQLException {
        if (partsDao == null) {
            partsDao = getDao(Parts.class);
        }
        return partsDao;
    }

    public Dao<PartsDetails, Integer> getPartsDetailsDao() throws SQLException {
        if (partsDetailsDao == null) {
            partsDetailsDao = getDao(PartsDetails.class);
        }
        return partsDetailsDao;
    }

    public Dao<Assemblages, Integer> getAssemblagesDao() throws SQLException {
        if (assemblagesDao == null) {
            assemblagesDao = getDao(Assemblages.class);
        }
        return assemblagesDao;
    }

    public Model getModel() {
        return ModelFactory.getModel(this);
    }
}
