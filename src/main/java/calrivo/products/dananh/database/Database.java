/*
 * Keeps the signed-in user in a single-table SQLite database named dan_anh.sqlite through one
 * shared helper obtained from getInstance. insertUser writes a row at login, deleteUser removes
 * rows by UID, IsExistsUser reports whether any row exists, and the getters each read one column.
 * The string getters walk every row and return the value from the last one, or "" when the table
 * is empty, so they assume a single user row. IsExistsUser, insertUser and deleteUser close the
 * database after use, while the getters leave it open.
 */
package calrivo.products.dananh.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import calrivo.products.dananh.model.InfoUser;

public class Database extends SQLiteOpenHelper {

    /**
     * Raising this number makes the framework call onUpgrade, which drops the user table, so
     * IsExistsUser returns false until insertUser runs again.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "dan_anh.sqlite";
    // bảng người dùng
    private static final String TABLE_USER = "user";
    public static final String ID = "id";
    //tên nhân viên
    public static final String EMPNAME = "EmpName";
    // có phải là NHÂN VIÊN BÁN HÀNG hay không
    public static final String ISSALE = "IsSale";
    //có phải là NHÂN VIÊN GIAO HÀNG hay không
    public static final String ISDELIVERY = "IsDelivery";
    public static final String OLDID = "OldID";
    // thuộc nhóm
    public static final String GROUP_USER = "GroupUser";
    // id thuộc loại nhân viên
    public static final String EMPLOYEES = "Employees";
    // ID người dùng
    public static final String UID = "UID";
    // thời gian tạo tk
    public static final String CREATE_DATE = "CreateDate";
    // Mật khẩu
    public static final String PWD = "PWD";
    // ghi chú
    public static final String Note = "Note";
    public static final String IDSORT = "IDSort";
    public static final String ISADMIN = "isAdmin";


    /**
     * Written as USER while TABLE_USER is "user"; SQLite table names are case-insensitive, so both
     * name the same table.
     */
    private static final String CREATE_USER = "CREATE TABLE IF NOT EXISTS USER(id integer primary key autoincrement, EmpName text, IsSale text, IsDelivery text, OldID text null, GroupUser text null, Employees text null, UID text null, CreateDate text null, PWD text null, Note text null, IDSort text, isAdmin text);";

    /**
     * Created once on first use and then shared by every caller of getInstance.
     */
    private static Database mInstance = null;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing CREATE is only logged, so the helper still opens and later queries on the
        // table fail.
        try {
            db.execSQL(CREATE_USER);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every stored user row before recreating the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public static Database getInstance(Context ctx) {
        if (mInstance == null) {
            // The application context keeps the shared helper from holding on to whichever
            // Activity first called this.
            mInstance = new Database(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Private, so instances are obtained only through getInstance.
     */
    private Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /*
    *
    * Kiem tra user da dang nhap hay chua
    * true: User da dang nhap
    *
    * */
    public synchronized boolean IsExistsUser() {
        // Only the presence of a row matters; EmpName is the single column fetched and its value
        // is ignored.
        boolean b = false;
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query(TABLE_USER,
                new String[]{EMPNAME},
                null,
                null,
                null,
                null,
                null);
        if (c.moveToFirst()) {
            b = true;
        }

        c.close();
        // The connection is closed after the query; the next getWritableDatabase call reopens it.
        db.close();
        return b;
    }

    /*
    *
    * Them thong tin User khi dang nhap
    * */
    public synchronized void insertUser(InfoUser us) {
        // Each InfoUser field becomes one column, and the id column fills itself by autoincrement.
        // Calling this twice adds a second row, after which the getters return the values of the
        // last row read.
        ContentValues values = new ContentValues();
        values.put(EMPNAME, us.getEmpName());
        values.put(ISSALE, us.isSale());
        values.put(ISDELIVERY, us.isDelivery());
        values.put(OLDID, us.getOldID());
        values.put(GROUP_USER, us.getGroupUser());
        values.put(EMPLOYEES, us.getEmployees());
        values.put(UID, us.getUID());
        values.put(CREATE_DATE, us.getCreateDate());
        values.put(PWD, us.getPWD());
        values.put(Note, us.getNote());
        values.put(IDSORT, us.getIDSort());
        values.put(ISADMIN, us.isAdmin());

        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_USER, null, values);
        db.close();


    }

    public void deleteUser(String userID) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row whose UID equals userID; a userID matching no row leaves the table
        // unchanged.
        db.delete(TABLE_USER, UID + " = ?",
                new String[]{userID});
        db.close();
    }

    /*
    *
    * Lay IsSale (true or false) cua User da Dang nhap
    * */
    public String getIsSale() {
        String strIsSale = "";

        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            Cursor c = db.query(TABLE_USER,
                    new String[]{ISSALE},
                    null,
                    null,
                    null,
                    null,
                    null);

            // With rows holding "true" then "false", the loop ends on "false", which is returned;
            // with no rows the initial "" is returned. The query has no ORDER BY, so "last"
            // follows SQLite's scan order.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                strIsSale = c.getString(c.getColumnIndex(ISSALE));

            }

            c.close();
        }


        return strIsSale;
    }

    /*
 *
 * Lay IsDelivery (true or false) cua User da Dang nhap
 * */
    public String getIsDelivery() {
        String strIsDelivery = "";

        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            Cursor c = db.query(TABLE_USER,
                    new String[]{ISDELIVERY},
                    null,
                    null,
                    null,
                    null,
                    null);

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                strIsDelivery = c.getString(c.getColumnIndex(ISDELIVERY));

            }

            c.close();
        }


        return strIsDelivery;
    }

    /*
 *
 * Lay EmpId cua User da Dang nhap
 * */
    public String getEmployees() {
        // Same last-row rule as getIsSale, applied to the Employees column.
        String strEmpId = "";

        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            Cursor c = db.query(TABLE_USER,
                    new String[]{EMPLOYEES},
                    null,
                    null,
                    null,
                    null,
                    null);

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                strEmpId = c.getString(c.getColumnIndex(EMPLOYEES));

            }

            c.close();
        }


        return strEmpId;
    }

    /*
    *
    * Lay UserId cua User da Dang nhap
    * */
    public String getUserId() {
        String strUserId = "";
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            Cursor c = db.query(TABLE_USER,
                    new String[]{UID},
                    null,
                    null,
                    null,
                    null,
                    null);

            // Returns the UID of the last row read, which is the value deleteUser expects.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                strUserId = c.getString(c.getColumnIndex(UID));

            }

            c.close();
        }


        return strUserId;
    }

    /**
     * Returns true as soon as any row's isAdmin text equals "true" ignoring case, so "TRUE" also
     * counts; any other text, or an empty table, gives false.
     */
    public boolean isAdmin() {
        boolean isAdmin = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            Cursor c = db.query(TABLE_USER,
                    new String[]{ISADMIN},
                    null,
                    null,
                    null,
                    null,
                    null);

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                if (c.getString(c.getColumnIndex(ISADMIN)).equalsIgnoreCase("true")) {
                    isAdmin = true;
                    break;
                } else continue;

            }
            c.close();
        }
        return isAdmin;
    }
}
