/*
 * Stores the app's donation messages, the SMS messages sent for them, administration messages, a
 * user-device record and a configuration row in a local SQLite database. The first time a
 * connection is requested, SQLiteOpenHelper calls onCreate. It creates the four lookup tables
 * before the tables whose status columns reference them, then seeds the lookup rows and the
 * default configuration row. Every other method gets the helper's shared connection through
 * getWritableDatabase or getReadableDatabase. It then maps model getters to columns with
 * ContentValues, or copies a cursor row into a new model object by column name. Every read except
 * getAllMessageStatus keeps only rows whose active column is 1.
 */
package org.ralvara.megakheir.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.ralvara.megakheir.business.globals.Constants.MessageStatusEnum;
import org.ralvara.megakheir.business.globals.Constants.SMSStatusEnum;
import org.ralvara.megakheir.business.globals.Constants.VersionUpdateStateEnum;
import org.ralvara.megakheir.sqlite.model.AdministrationMessage;
import org.ralvara.megakheir.sqlite.model.ConfigurationSetting;
import org.ralvara.megakheir.sqlite.model.DonationMessage;
import org.ralvara.megakheir.sqlite.model.EnumObject;
import org.ralvara.megakheir.sqlite.model.SMSMessage;
import org.ralvara.megakheir.sqlite.model.UserDevice;

/**
 * One instance owns one connection to megaKheirDB. The framework opens it lazily on the first
 * get*Database call and returns the same object until closeDB closes it. Status ids in the
 * message, SMS and configuration tables are keys of the seeded lookup rows. The queries compare
 * them with the toInt() values of MessageStatusEnum, SMSStatusEnum and VersionUpdateStateEnum, so
 * the seeded ids and those enums must agree.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "megaKheirDB";

    // Table Names
    private static final String MESSAGE_STATE_ENUM = "messageStatusEnum";
    /**
     * The four tables named with the Enum suffix are lookup tables with identical id, name,
     * description and active columns. In this class they are written only through addEnumObject,
     * during onCreate.
     */
    private static final String SMS_STATE_ENUM = "smsStatusEnum";
    private static final String DONATION_TYPE_ENUM = "donationTypesEnum";
    private static final String VERSION_UPDATE_STATE_ENUM = "versionUpdateStateEnum";
    /**
     * getUserDevice reads this table only at id 1, and deleteUserDevice empties it completely
     * rather than removing a single row.
     */
    private static final String USER_DEVICE = "userDevice";
    private static final String ADMINISTRATION_MESSAGE = "administrationMessage";
    private static final String DONATION_MESSAGE = "donationMessage";
    /**
     * Unlike the other data tables, this table's id column is AUTOINCREMENT. addSMSMessage
     * therefore leaves the id to SQLite instead of copying it from the model.
     */
    private static final String SMS_MESSAGE = "smsMessage";
    /**
     * Holds the configuration row seeded by onCreate. getDefaultConfigurationSetting and
     * updateServiceUrl both address the row with id 1 directly instead of taking a key from the
     * caller.
     */
    private static final String Configuration_Setting = "configuration";

    // Column names
    private static final String KEY_ID = "id";
    /**
     * Name, description and active are the lookup-table columns. Active also appears on every data
     * table, where the reads match it against the value 1.
     */
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    private static final String ACTIVE = "active";
    /**
     * Shared by the administration, donation, user-device and configuration tables. Each declares
     * it with DEFAULT (1) and a REFERENCES clause naming the message-status lookup table.
     */
    private static final String MESSAGE_STATUS_ID = "messageStatusId";
    private static final String TITLE = "title";
    private static final String SERVICE_URL = "serviceUrl";
    /**
     * The same column name holds the message text in both the administration table and the SMS
     * table.
     */
    private static final String MESSAGE = "message";
    /**
     * Used only by the SMS table. getAllNewSMSMessages filters on it to find SMS rows that are
     * still pending.
     */
    private static final String SMS_STATUS_ID = "smsStatusId";
    /**
     * Links each SMS row to its donation row. getAllSMSMessagesByDonationMessageId selects by this
     * column, and its default of 1 points at the donation table's key.
     */
    private static final String DONATION_MESSAGE_ID = "donationMessageId";
    private static final String DONATION_TYPE_ID = "donationTypeId";
    private static final String VERSION_NAME = "versionName";
    /**
     * Configuration column that getNewVersionUpdateByType compares with the toInt() value of the
     * requested VersionUpdateStateEnum.
     */
    private static final String VERSION_UPDATE_STATE_ID = "versionUpdateStateId";
    private static final String FACEBOOK_ID = "facebookId";
    private static final String UDID = "udid";
    private static final String GOOGLE_ACCESS_TOKEN = "googleAccessToken";
    private static final String FACEBOOK_ACCESS_TOKEN = "facebookAccessToken";
    private static final String CAUSE_KEYWORD = "causeKeyword";
    private static final String SHORTCODE = "shortcode";
    /**
     * The Java constant name differs from the stored column name smsCount. The donation and SMS
     * tables both use it, and it is read into the models' smsCount and smsCounter properties
     * respectively.
     */
    private static final String SMS_COUNTER = "smsCount";
    /**
     * Exists only on the donation table, as an INTEGER column copied to and from the model's
     * sentSMS property.
     */
    private static final String SENT_SMS = "sentSMS";
    // Common column names
    private static final String CREATED_BY = "createdBy";
    /**
     * The date columns are declared DATETIME but are read back with cursor.getString. No query in
     * this class filters or sorts on them, so their text format is whatever the models supply.
     */
    private static final String CREATION_DATE = "creationDate";
    /**
     * createdBy and modifiedBy are INTEGER columns on every data table and are read back with
     * getInt.
     */
    private static final String MODIFIED_BY = "modifiedBy";
    private static final String MODIFICATION_DATE = "modificationDate";

    // Table Create Statements
    // message state table create statement
    private static final String CREATE_TABLE_MESSAGE_STATE = "CREATE TABLE " + MESSAGE_STATE_ENUM + "("
            + KEY_ID + " INTEGER PRIMARY KEY NOT NULL," + NAME + " TEXT," + DESCRIPTION + " TEXT,"
            + ACTIVE + " INTEGER" + ")";

    // sms state table create statement
    private static final String CREATE_TABLE_SMS_STATE = "CREATE TABLE " + SMS_STATE_ENUM + "("
            + KEY_ID + " INTEGER PRIMARY KEY NOT NULL," + NAME + " TEXT," + DESCRIPTION + " TEXT,"
            + ACTIVE + " INTEGER" + ")";

    // donation types table create statement
    private static final String CREATE_TABLE_DONATION_TYPE = "CREATE TABLE " + DONATION_TYPE_ENUM + "("
            + KEY_ID + " INTEGER PRIMARY KEY NOT NULL," + NAME + " TEXT," + DESCRIPTION + " TEXT,"
            + ACTIVE + " INTEGER" + ")";

    // version update state table create statement
    private static final String CREATE_TABLE_VERSION_UPDATE_STATE = "CREATE TABLE " + VERSION_UPDATE_STATE_ENUM + "("
            + KEY_ID + " INTEGER PRIMARY KEY NOT NULL," + NAME + " TEXT," + DESCRIPTION + " TEXT,"
            + ACTIVE + " INTEGER" + ")";

    // user device table create statement
    private static final String CREATE_TABLE_USER_DEVICE = "CREATE TABLE " + USER_DEVICE + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + MESSAGE_STATUS_ID + " INTEGER" + " DEFAULT (1) REFERENCES "
            + MESSAGE_STATE_ENUM + "(" + KEY_ID + ")," + FACEBOOK_ID + " TEXT," + FACEBOOK_ACCESS_TOKEN + " TEXT,"
            + UDID + " TEXT," + GOOGLE_ACCESS_TOKEN + " TEXT," + CREATION_DATE + " DATETIME," + CREATED_BY
            + " INTEGER," + MODIFICATION_DATE + " DATETIME," + MODIFIED_BY + " INTEGER," + ACTIVE + " INTEGER"
            + ")";

    // administration message table create statement
    private static final String CREATE_TABLE_ADMINISTRATION_MESSAGE = "CREATE TABLE " + ADMINISTRATION_MESSAGE + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + MESSAGE_STATUS_ID + " INTEGER" + " DEFAULT (1) REFERENCES "
            + MESSAGE_STATE_ENUM + "(" + KEY_ID + ")," + TITLE + " TEXT," + MESSAGE + " TEXT," + CREATION_DATE
            + " DATETIME," + CREATED_BY + " INTEGER," + MODIFICATION_DATE + " DATETIME," + MODIFIED_BY
            + " INTEGER," + ACTIVE + " INTEGER" + ")";

    // donation message table create statement
    private static final String CREATE_TABLE_DONATION_MESSAGE = "CREATE TABLE " + DONATION_MESSAGE + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + MESSAGE_STATUS_ID + " INTEGER" + " DEFAULT (1) REFERENCES "
            + MESSAGE_STATE_ENUM + "(" + KEY_ID + ")," + DONATION_TYPE_ID + " INTEGER"
            + " DEFAULT (1) REFERENCES " + DONATION_TYPE_ENUM + "(" + KEY_ID + ")," + CAUSE_KEYWORD + " TEXT,"
            + SHORTCODE + " TEXT," + SMS_COUNTER + " INTEGER," + SENT_SMS + " INTEGER," + CREATION_DATE
            + " DATETIME," + CREATED_BY + " INTEGER," + MODIFICATION_DATE + " DATETIME," + MODIFIED_BY
            + " INTEGER," + ACTIVE + " INTEGER" + ")";

    // Sms Message table create statement
    private static final String CREATE_TABLE_SMS_MESSAGE = "CREATE TABLE " + SMS_MESSAGE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SMS_STATUS_ID + " INTEGER"
            + " DEFAULT (1) REFERENCES " + SMS_STATE_ENUM + "(" + KEY_ID + ")," + DONATION_MESSAGE_ID
            + " INTEGER" + " DEFAULT (1) REFERENCES " + DONATION_MESSAGE + "(" + KEY_ID + ")," + MESSAGE + " TEXT,"
            + SHORTCODE + " TEXT," + SMS_COUNTER + " INTEGER," + CREATION_DATE + " DATETIME," + CREATED_BY
            + " INTEGER," + MODIFICATION_DATE + " DATETIME," + MODIFIED_BY + " INTEGER," + ACTIVE + " INTEGER"
            + ")";

    // configuration table create statement
    private static final String CREATE_TABLE_Configuration = "CREATE TABLE " + Configuration_Setting + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + SERVICE_URL + " TEXT," + VERSION_NAME + " TEXT,"
            + VERSION_UPDATE_STATE_ID + " INTEGER DEFAULT (1) REFERENCES " + VERSION_UPDATE_STATE_ENUM + "(" + KEY_ID + ")," +
            MESSAGE_STATUS_ID + " INTEGER DEFAULT (1) REFERENCES " + MESSAGE_STATE_ENUM + "(" + KEY_ID + ")," + CREATION_DATE + " DATETIME,"
            + CREATED_BY + " INTEGER," + MODIFICATION_DATE + " DATETIME," + MODIFIED_BY + " INTEGER," + ACTIVE + " INTEGER" + ")";


    /**
     * Only registers the database name and version with the framework. No file is opened or
     * created until the first getReadableDatabase or getWritableDatabase call, which is when
     * onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The framework runs this once, inside its own transaction, when the database file does not
     * yet exist. The lookup tables are created first so that the REFERENCES clauses in the later
     * statements name tables that already exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_MESSAGE_STATE);
        db.execSQL(CREATE_TABLE_SMS_STATE);
        db.execSQL(CREATE_TABLE_DONATION_TYPE);
        db.execSQL(CREATE_TABLE_VERSION_UPDATE_STATE);

        db.execSQL(CREATE_TABLE_USER_DEVICE);
        db.execSQL(CREATE_TABLE_ADMINISTRATION_MESSAGE);

        // The donation table is created before the SMS table because the SMS table's
        // donationMessageId column references it.
        db.execSQL(CREATE_TABLE_DONATION_MESSAGE);
        db.execSQL(CREATE_TABLE_SMS_MESSAGE);
        db.execSQL(CREATE_TABLE_Configuration);

        // insert data in tables
        fillMessageStatus(db);
        // Seeding uses the db argument instead of getWritableDatabase. Asking the helper for a
        // connection while it is still inside onCreate makes SQLiteOpenHelper throw for a
        // recursive call.
        fillSMSStatus(db);
        fillDonationType(db);
        fillVersionUpdateState(db);

        // Seeds the configuration row through the overload that takes db, for the same reason.
        // This runs after the lookup rows, so the status values it stores already have matching
        // lookup rows.
        addDefaultConfigurationSetting(db);
    }

    /**
     * Runs when DATABASE_VERSION is raised above the version stored in the file. It drops all nine
     * tables and rebuilds them through onCreate, so every stored message, SMS, device and setting
     * row is lost and only the seeded rows return. IF EXISTS keeps a missing table from stopping
     * the sequence.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_STATE_ENUM);
        db.execSQL("DROP TABLE IF EXISTS " + SMS_STATE_ENUM);
        db.execSQL("DROP TABLE IF EXISTS " + DONATION_TYPE_ENUM);
        db.execSQL("DROP TABLE IF EXISTS " + VERSION_UPDATE_STATE_ENUM);
        db.execSQL("DROP TABLE IF EXISTS " + USER_DEVICE);
        db.execSQL("DROP TABLE IF EXISTS " + ADMINISTRATION_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + DONATION_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + SMS_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + Configuration_Setting);

        // create new tables
        onCreate(db);
    }

    // closing database
    public void closeDB() {
        // Reaches the helper's cached connection through getReadableDatabase. After it is closed,
        // the next get*Database call on this helper opens a fresh connection, so other methods
        // keep working after closeDB.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the connection when the garbage collector finalizes this helper, before the
        // superclass finalizer runs.
        closeDB();
        super.finalize();
    }

    /**
     * Add Administration message
     *
     * @param administrationMessage object
     * @return if return '0' then the message faild to insert, if comes any
     * other value that mean inserted successfully
     */
    public int addAdministrationMessage(AdministrationMessage administrationMessage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The primary key is taken from the model rather than generated by SQLite. Inserting an id
        // that already exists violates the key, and SQLiteDatabase.insert reports that by
        // returning -1 instead of throwing.
        values.put(KEY_ID, administrationMessage.getId());
        values.put(MESSAGE_STATUS_ID, administrationMessage.getMessageStatusId());
        values.put(TITLE, administrationMessage.getTitle());
        values.put(MESSAGE, administrationMessage.getMessage());
        values.put(CREATION_DATE, administrationMessage.getCreationDate());
        values.put(CREATED_BY, administrationMessage.getCreatedBy());
        values.put(MODIFICATION_DATE, administrationMessage.getModificationDate());
        values.put(MODIFIED_BY, administrationMessage.getModifiedBy());
        values.put(ACTIVE, administrationMessage.getActive());

        long message_id = db.insert(ADMINISTRATION_MESSAGE, null, values);

        // Collapses the insert result to a flag: -1 becomes 0, and any new row id becomes 1.
        // Example: adding an administration message with id 7 twice returns 1 and then 0, and the
        // first row stays unchanged.
        if (message_id == -1)
            return 0;
        else
            return 1;
    }

    /**
     * Add SMS message
     *
     * @param smsMessage object
     * @return if return '0' then the message faild to insert, if comes any
     * other value that mean inserted successfully
     */
    public int addSMSMessage(SMSMessage smsMessage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // No id is put, so the AUTOINCREMENT key assigns one. The new row id is discarded by this
        // method, so callers that need it must read the row back, for example through
        // getAllSMSMessagesByDonationMessageId.
        values.put(SMS_STATUS_ID, smsMessage.getSmsStatusId());
        values.put(DONATION_MESSAGE_ID, smsMessage.getDonationMessageId());
        values.put(MESSAGE, smsMessage.getMessage());
        values.put(SHORTCODE, smsMessage.getShortcode());
        values.put(SMS_COUNTER, smsMessage.getSmsCounter());
        values.put(CREATION_DATE, smsMessage.getCreationDate());
        values.put(CREATED_BY, smsMessage.getCreatedBy());
        values.put(MODIFICATION_DATE, smsMessage.getModificationDate());
        values.put(MODIFIED_BY, smsMessage.getModifiedBy());
        values.put(ACTIVE, smsMessage.getActive());

        long message_id = db.insert(SMS_MESSAGE, null, values);

        if (message_id == -1)
            return 0;
        else
            return 1;
    }

    /**
     * Add Donation message
     *
     * @param donationMessage object
     * @return if return '0' then the message faild to insert, if comes any
     * other value that mean inserted successfully
     */
    public int addDonationMessage(DonationMessage donationMessage) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Keyed by the caller's id. SMS rows later point at this value through donationMessageId,
        // and getDonationMessage looks it up. A repeated id makes insert return -1, which becomes
        // 0.
        values.put(KEY_ID, donationMessage.getId());
        values.put(MESSAGE_STATUS_ID, donationMessage.getMessageStatusId());
        values.put(DONATION_TYPE_ID, donationMessage.getDonationTypeId());
        values.put(CAUSE_KEYWORD, donationMessage.getCauseKeyword());
        values.put(SHORTCODE, donationMessage.getShortcode());
        values.put(SMS_COUNTER, donationMessage.getSmsCount());
        values.put(SENT_SMS, donationMessage.getSentSMS());
        values.put(CREATION_DATE, donationMessage.getCreationDate());
        values.put(CREATED_BY, donationMessage.getCreatedBy());
        values.put(MODIFICATION_DATE, donationMessage.getModificationDate());
        values.put(MODIFIED_BY, donationMessage.getModifiedBy());
        values.put(ACTIVE, donationMessage.getActive());

        long message_id = db.insert(DONATION_MESSAGE, null, values);

        // Example: inserting a new donation with id 12 returns 1. A second insert with id 12 fails
        // on the primary key and returns 0.
        if (message_id == -1)
            return 0;
        else
            return 1;
    }

    /**
     * Add User Device
     *
     * @param userDevice object
     * @return if return '0' then the message faild to insert, if comes any
     * other value that mean inserted successfully
     */
    public int addUserDevice(UserDevice userDevice) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The device id comes from the caller. getUserDevice only reads id 1, so a device stored
        // under any other id is never returned by it, though updateUserDevice can still reach it
        // by id.
        values.put(KEY_ID, userDevice.getId());
        values.put(MESSAGE_STATUS_ID, userDevice.getMessageStatusId());
        values.put(FACEBOOK_ID, userDevice.getFacebookId());
        values.put(FACEBOOK_ACCESS_TOKEN, userDevice.getFacebookAccessToken());
        values.put(UDID, userDevice.getUdid());
        values.put(GOOGLE_ACCESS_TOKEN, userDevice.getGoogleAccessToken());
        values.put(CREATION_DATE, userDevice.getCreationDate());
        values.put(CREATED_BY, userDevice.getCreatedBy());
        values.put(MODIFICATION_DATE, userDevice.getModificationDate());
        values.put(MODIFIED_BY, userDevice.getModifiedBy());
        values.put(ACTIVE, userDevice.getActive());

        long id = db.insert(USER_DEVICE, null, values);

        if (id == -1)
            return 0;
        else
            return 1;
    }

    /**
     * Insert Message Status
     */
    private void fillMessageStatus(SQLiteDatabase db) {

        // Each call inserts one lookup row on the onCreate connection. The queries in this class
        // compare message-status columns with MessageStatusEnum.toInt() values such as NewMessage,
        // Notified and the StartCallingAPI states, so these rows and that enum must change
        // together.
        addEnumObject(db, new EnumObject(1, "NewMessage", "NewMessage", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(2, "SMSCreated", "SMSCreated", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(3, "CompletedDonation", "CompletedDonation", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(4, "CanceledDonation", "CanceledDonation", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(5, "NotCompletedDonation", "NotCompletedDonation", 1), MESSAGE_STATE_ENUM);

        // getAllDonationMessagesForAcknowledgment selects the three CallAPIFailedWith states
        // seeded below. No list query in this class selects the CallAPISuccessfully states or the
        // SMSCreated state.
        addEnumObject(db, new EnumObject(6, "CallAPISuccessfullyWithCompletedDonation",
                "CallAPISuccessfullyWithCompletedDonation", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(7, "CallAPISuccessfullyWithNotCompletedDonation",
                "CallAPISuccessfullyWithNotCompletedDonation", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(8, "CallAPIFailedWithCompletedDonation",
                "CallAPIFailedWithCompletedDonation", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(9, "CallAPIFailedWithCanceledDonation",
                "CallAPIFailedWithCanceledDonation", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(10, "CallAPIFailedWithNotCompletedDonation",
                "CallAPIFailedWithNotCompletedDonation", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(11, "CallAPISuccessfully", "CallAPISuccessfully", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(12, "CallAPIFailed", "CallAPIFailed", 1), MESSAGE_STATE_ENUM);

        // These three StartCallingAPI states are exactly the set that
        // getAllNotCompletedDonationMessages selects.
        addEnumObject(db, new EnumObject(13, "CompletedDonationStartCallingAPI",
                "CompletedDonationStartCallingAPI", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(14, "NotCompletedDonationStartCallingAPI",
                "NotCompletedDonationStartCallingAPI", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(15, "CanceledDonationStartCallingAPI",
                "CanceledDonationStartCallingAPI", 1), MESSAGE_STATE_ENUM);

        // getAllUnSeenAdministrationMessage selects Notified. Seen, the last row seeded here, is
        // not used by any query in this class.
        addEnumObject(db, new EnumObject(16, "Notified", "Notified", 1), MESSAGE_STATE_ENUM);

        addEnumObject(db, new EnumObject(17, "Seen", "Seen", 1), MESSAGE_STATE_ENUM);
    }


    /**
     * Insert SMS Message Status
     */
    private void fillSMSStatus(SQLiteDatabase db) {

        // getAllNewSMSMessages treats NewMessage, Stoped and NotDelivered as pending and compares
        // them through SMSStatusEnum.toInt(), so the seeded rows and that enum have to stay
        // aligned.
        addEnumObject(db, new EnumObject(1, "NewMessage", "NewMessage", 1), SMS_STATE_ENUM);

        addEnumObject(db, new EnumObject(2, "Sent", "Sent", 1), SMS_STATE_ENUM);

        addEnumObject(db, new EnumObject(3, "Stoped", "Stoped", 1), SMS_STATE_ENUM);

        addEnumObject(db, new EnumObject(4, "Canceled", "Canceled", 1), SMS_STATE_ENUM);

        addEnumObject(db, new EnumObject(5, "Delivered", "Delivered", 1), SMS_STATE_ENUM);

        addEnumObject(db, new EnumObject(6, "NotDelivered", "NotDelivered", 1), SMS_STATE_ENUM);

        addEnumObject(db, new EnumObject(7, "StartSending", "StartSending", 1), SMS_STATE_ENUM);
    }

    /**
     * Insert Version Update State
     */
    private void fillVersionUpdateState(SQLiteDatabase db) {

        // getNewVersionUpdateByType receives one of these two states as a VersionUpdateStateEnum
        // and compares its toInt() with the configuration row's update-state column.
        addEnumObject(db, new EnumObject(1, "Optional", "Optional", 1), VERSION_UPDATE_STATE_ENUM);

        addEnumObject(db, new EnumObject(2, "Mandatory", "Mandatory", 1), VERSION_UPDATE_STATE_ENUM);
    }

    /**
     * Insert Donation Type
     */
    private void fillDonationType(SQLiteDatabase db) {

        // The donation table's donationTypeId column defaults to 1 and references these rows. No
        // query in this class filters donations by type.
        addEnumObject(db, new EnumObject(1, "Donation", "Donation", 1), DONATION_TYPE_ENUM);

        addEnumObject(db, new EnumObject(2, "WeeklySubscription", "WeeklySubscription", 1), DONATION_TYPE_ENUM);

        addEnumObject(db, new EnumObject(3, "MonthlySubscription", "MonthlySubscription", 1), DONATION_TYPE_ENUM);
    }

    /**
     * Add Enum Object
     *
     * @param enumObj    object
     * @param table_name to insert enumeration object
     * @return if return '0' then the object faild to insert, if comes any
     * other value that mean inserted successfully
     */
    public int addEnumObject(SQLiteDatabase db, EnumObject enumObj, String table_name) {
        // Takes the connection as a parameter so that onCreate can call it. The given table must
        // have name, description and active columns, which only the four lookup tables have. Any
        // other table makes insert fail on the missing columns, and the method returns 0.
        ContentValues values = new ContentValues();
        values.put(KEY_ID, enumObj.getId());
        values.put(NAME, enumObj.getName());
        values.put(DESCRIPTION, enumObj.getDescription());
        values.put(ACTIVE, enumObj.getActive());

        long id = db.insert(table_name, null, values);

        // Example: seeding id 3 into a table that already holds id 3 breaks the primary key,
        // insert returns -1, and this returns 0 without changing the existing row.
        if (id == -1)
            return 0;
        else
            return 1;
    }

    /**
     * Add Default Configuration Setting
     *
     * @param setting object
     * @return if return '0' then the setting faild to insert, if comes any
     * other value that mean inserted successfully
     */
    public int addDefaultConfigurationSetting(ConfigurationSetting setting) {
        // Opens its own writable connection, so it must not be called from inside onCreate. It
        // writes the same columns as the overload that takes db, but with the caller's id, so it
        // returns 0 if that id already exists.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, setting.getId());
        values.put(SERVICE_URL, setting.getServiceUrl());
        values.put(VERSION_NAME, setting.getVersionName());
        values.put(VERSION_UPDATE_STATE_ID, setting.getVersionUpdateStateId());
        values.put(MESSAGE_STATUS_ID, setting.getMessageStatusId());
        values.put(CREATION_DATE, setting.getCreationDate());
        values.put(CREATED_BY, setting.getCreatedBy());
        values.put(MODIFICATION_DATE, setting.getModificationDate());
        values.put(MODIFIED_BY, setting.getModifiedBy());
        values.put(ACTIVE, setting.getActive());

        long id = db.insert(Configuration_Setting, null, values);

        if (id == -1)
            return 0;
        else
            return 1;
    }

    /**
     * Add Default Configuration Setting
     */
    public int addDefaultConfigurationSetting(SQLiteDatabase db) {
        // Builds the seeded row from a three-argument ConfigurationSetting carrying a fixed
        // service URL. All other columns take whatever the getters return for an object built this
        // way.
        ConfigurationSetting setting = new ConfigurationSetting(1L, "https://donations.example/service/", 1);

        ContentValues values = new ContentValues();
        values.put(KEY_ID, setting.getId());
        values.put(SERVICE_URL, setting.getServiceUrl());
        values.put(VERSION_NAME, setting.getVersionName());
        values.put(VERSION_UPDATE_STATE_ID, setting.getVersionUpdateStateId());
        values.put(MESSAGE_STATUS_ID, setting.getMessageStatusId());
        values.put(CREATION_DATE, setting.getCreationDate());
        values.put(CREATED_BY, setting.getCreatedBy());
        values.put(MODIFICATION_DATE, setting.getModificationDate());
        values.put(MODIFIED_BY, setting.getModifiedBy());
        values.put(ACTIVE, setting.getActive());

        // Runs on a freshly created file from onCreate, so no earlier configuration row can clash
        // with this key.
        long id = db.insert(Configuration_Setting, null, values);

        if (id == -1)
            return 0;
        else
            return 1;
    }

    /**
     * Get Administration Message
     *
     * @param message_id to get administration message object
     */
    public AdministrationMessage getAdministrationMessage(long message_id) {
        AdministrationMessage adm_message = new AdministrationMessage();
        // Both conditions must hold. A row that exists but whose active column is not 1 yields
        // null, just like an id that was never stored.
        String selectQuery = "SELECT  * FROM " + ADMINISTRATION_MESSAGE + " WHERE " + KEY_ID + " = " + message_id + " AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Returns null when no active row matches.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // set the message object data
        adm_message.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        adm_message.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
        adm_message.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        adm_message.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
        adm_message.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
        adm_message.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
        adm_message.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
        adm_message.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
        adm_message.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));
        // Closed only after every field has been copied, so the returned object holds plain values
        // and stays usable without the cursor.
        cursor.close();

        return adm_message;
    }

    /**
     * Get Donation Message
     *
     * @param message_id to get donation message object
     */
    public DonationMessage getDonationMessage(long message_id) {
        DonationMessage don_message = new DonationMessage();
        String selectQuery = "SELECT  * FROM " + DONATION_MESSAGE + " WHERE " + KEY_ID + " = " + message_id + " AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Returns null when no active row matches.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();

                don_message.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                don_message.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                don_message.setDonationTypeId(cursor.getInt(cursor.getColumnIndex(DONATION_TYPE_ID)));
                don_message.setCauseKeyword(cursor.getString(cursor.getColumnIndex(CAUSE_KEYWORD)));
                don_message.setShortcode(cursor.getString(cursor.getColumnIndex(SHORTCODE)));
                don_message.setSmsCount(cursor.getInt(cursor.getColumnIndex(SMS_COUNTER)));
                don_message.setSentSMS(cursor.getInt(cursor.getColumnIndex(SENT_SMS)));
                don_message.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                don_message.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                don_message.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                don_message.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                don_message.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));
            } finally {
                cursor.close();
            }

            return don_message;
        } else {
            if (cursor != null)
                cursor.close();
            return null;
        }
    }

    /**
     * Get User Device
     */
    public UserDevice getUserDevice() {
        UserDevice user_device = new UserDevice();
        // The key is fixed at 1. This returns the device row stored under id 1, and null when that
        // row is missing or inactive.
        String selectQuery = "SELECT  * FROM " + USER_DEVICE + " WHERE " + KEY_ID + " = 1 AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();

                user_device.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                user_device.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                user_device.setFacebookId(cursor.getString(cursor.getColumnIndex(FACEBOOK_ID)));
                user_device.setFacebookAccessToken(cursor.getString(cursor.getColumnIndex(FACEBOOK_ACCESS_TOKEN)));
                user_device.setUdid(cursor.getString(cursor.getColumnIndex(UDID)));
                user_device.setGoogleAccessToken(cursor.getString(cursor.getColumnIndex(GOOGLE_ACCESS_TOKEN)));
                user_device.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                user_device.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                user_device.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                user_device.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                user_device.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));
            } finally {
                cursor.close();
            }

            return user_device;
        } else {
            if (cursor != null)
                cursor.close();
            return null;
        }
    }

    /**
     * Get the default Configuration Settings
     */
    public ConfigurationSetting getDefaultConfigurationSetting() {
        ConfigurationSetting config_setting = new ConfigurationSetting();
        // Like getUserDevice, this is pinned to id 1, the key that updateServiceUrl also forces.
        // Any other configuration rows are not returned here.
        String selectQuery = "SELECT  * FROM " + Configuration_Setting + " WHERE " + KEY_ID + " = 1 AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();

                config_setting.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                config_setting.setServiceUrl(cursor.getString(cursor.getColumnIndex(SERVICE_URL)));
                config_setting.setVersionName(cursor.getString(cursor.getColumnIndex(VERSION_NAME)));
                config_setting.setVersionUpdateStateId(cursor.getInt(cursor.getColumnIndex(VERSION_UPDATE_STATE_ID)));
                config_setting.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                config_setting.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                config_setting.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                config_setting.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                config_setting.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                config_setting.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));
            } finally {
                cursor.close();
            }

            return config_setting;
        } else {
            if (cursor != null)
                cursor.close();
            return null;
        }
    }

    /**
     * Get Configuration Settings that have version update with its state
     *
     * @param vus Configuration version state
     */
    public ConfigurationSetting getNewVersionUpdateByType(VersionUpdateStateEnum vus) {
        ConfigurationSetting config_setting = new ConfigurationSetting();
        // Matches configuration rows whose update state equals vus and whose message status is
        // still NewMessage. If several match, only the first row SQLite returns is read, and with
        // no ORDER BY that order is not defined.
        String selectQuery = "SELECT  * FROM " + Configuration_Setting + " WHERE " + VERSION_UPDATE_STATE_ID + " = "
                + vus.toInt() + " AND " + MESSAGE_STATUS_ID + " = " + MessageStatusEnum.NewMessage.toInt() + " AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            try {
                cursor.moveToFirst();

                config_setting.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                config_setting.setServiceUrl(cursor.getString(cursor.getColumnIndex(SERVICE_URL)));
                config_setting.setVersionName(cursor.getString(cursor.getColumnIndex(VERSION_NAME)));
                config_setting.setVersionUpdateStateId(cursor.getInt(cursor.getColumnIndex(VERSION_UPDATE_STATE_ID)));
                config_setting.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                config_setting.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                config_setting.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                config_setting.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                config_setting.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                config_setting.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));
            } finally {
                cursor.close();
            }

            return config_setting;
        } else {
            if (cursor != null)
                cursor.close();
            return null;
        }
    }

    /**
     * Get all SMS status
     * <p/>
     * return SMS state objects list
     */
    public List<EnumObject> getAllSMSState() {
        List<EnumObject> smsState_ls = new ArrayList<EnumObject>();
        // Returns an empty list, never null, when no active SMS-status row exists.
        String selectQuery = "SELECT  * FROM " + SMS_STATE_ENUM + " WHERE " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            try {
                do {
                    EnumObject eo = new EnumObject();

                    // set state object data
                    eo.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    eo.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    eo.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
                    eo.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding object to list
                    smsState_ls.add(eo);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        return smsState_ls;
    }

    /**
     * Get all Administration Message
     * <p/>
     * return Administration objects list
     */
    public List<AdministrationMessage> getAllAdministrationMessage() {
        List<AdministrationMessage> admMessage_ls = new ArrayList<AdministrationMessage>();
        // Rows come back in no specified order, and the list is empty rather than null when
        // nothing is active.
        String selectQuery = "SELECT  * FROM " + ADMINISTRATION_MESSAGE + " WHERE " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            try {
                do {
                    AdministrationMessage am = new AdministrationMessage();

                    // set message object data
                    am.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    am.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                    am.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                    am.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                    am.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                    am.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                    am.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                    am.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                    am.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding message to list
                    admMessage_ls.add(am);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        } else {
            // The try/finally above is entered only when a first row exists, so the empty cursor
            // is closed on this path instead.
            cursor.close();
        }

        return admMessage_ls;
    }

    /**
     * Get all New Administration Message
     * <p/>
     * return Administration objects list
     */
    public List<AdministrationMessage> getAllNewAdministrationMessage() {
        List<AdministrationMessage> admMessage_ls = new ArrayList<AdministrationMessage>();
        // Selects active administration messages whose status is still NewMessage. Once
        // updateAdministrationMessage stores another status, a message leaves this list.
        String selectQuery = "SELECT  * FROM " + ADMINISTRATION_MESSAGE + " WHERE "
                + MESSAGE_STATUS_ID + " = " + MessageStatusEnum.NewMessage.toInt() + " AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // The try block also covers the moveToFirst check, so one finally closes the cursor
        // whether rows came back or not.
        try {
            if (cursor.moveToFirst()) {
                do {
                    AdministrationMessage am = new AdministrationMessage();

                    // set message object data
                    am.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    am.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                    am.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                    am.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                    am.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                    am.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                    am.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                    am.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                    am.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding message to list
                    admMessage_ls.add(am);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return admMessage_ls;
    }

    /**
     * Get all UnSeen Administration Message
     * <p/>
     * return Administration objects list
     */
    public List<AdministrationMessage> getAllUnSeenAdministrationMessage() {
        List<AdministrationMessage> admMessage_ls = new ArrayList<AdministrationMessage>();
        // Selects active administration messages in the Notified status. Once a message's status
        // is updated to any other value, it no longer appears here.
        String selectQuery = "SELECT  * FROM " + ADMINISTRATION_MESSAGE + " WHERE "
                + MESSAGE_STATUS_ID + " = " + MessageStatusEnum.Notified.toInt() + " AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    AdministrationMessage am = new AdministrationMessage();

                    // set message object data
                    am.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    am.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                    am.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                    am.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                    am.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                    am.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                    am.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                    am.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                    am.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding message to list
                    admMessage_ls.add(am);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return admMessage_ls;
    }

    /**
     * Get all Not Completed Donation Message List
     * <p/>
     * return Donation objects list
     */
    public List<DonationMessage> getAllNotCompletedDonationMessages() {
        List<DonationMessage> donMessage_ls = new ArrayList<DonationMessage>();
        // Selects active donations in any of the three StartCallingAPI statuses. The IN list is
        // built from the enum's toInt() values each time the method runs.
        String selectQuery = "SELECT  * FROM " + DONATION_MESSAGE + " WHERE "
                + MESSAGE_STATUS_ID + " IN (" + MessageStatusEnum.CompletedDonationStartCallingAPI.toInt()
                + "," + MessageStatusEnum.CanceledDonationStartCallingAPI.toInt()
                + "," + MessageStatusEnum.NotCompletedDonationStartCallingAPI.toInt() + ") AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    DonationMessage dm = new DonationMessage();

                    // set message object data
                    dm.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    dm.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                    dm.setDonationTypeId(cursor.getInt(cursor.getColumnIndex(DONATION_TYPE_ID)));
                    dm.setCauseKeyword(cursor.getString(cursor.getColumnIndex(CAUSE_KEYWORD)));
                    dm.setShortcode(cursor.getString(cursor.getColumnIndex(SHORTCODE)));
                    dm.setSmsCount(cursor.getInt(cursor.getColumnIndex(SMS_COUNTER)));
                    dm.setSentSMS(cursor.getInt(cursor.getColumnIndex(SENT_SMS)));
                    dm.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                    dm.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                    dm.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                    dm.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                    dm.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding message to list
                    donMessage_ls.add(dm);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return donMessage_ls;
    }

    /**
     * Get all Donation Messages by message status
     * return Donation objects list
     */
    public List<DonationMessage> getAllDonationMessagesByStatus(MessageStatusEnum messageState) {
        List<DonationMessage> donMessage_ls = new ArrayList<DonationMessage>();
        // messageState must not be null, because toInt() is called on it while the query text is
        // built. Exactly one status is matched, and only active rows are kept.
        String selectQuery = "SELECT  * FROM " + DONATION_MESSAGE + " WHERE "
                + MESSAGE_STATUS_ID + " = " + messageState.toInt() + " AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    DonationMessage dm = new DonationMessage();

                    // set message object data
                    dm.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    dm.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                    dm.setDonationTypeId(cursor.getInt(cursor.getColumnIndex(DONATION_TYPE_ID)));
                    dm.setCauseKeyword(cursor.getString(cursor.getColumnIndex(CAUSE_KEYWORD)));
                    dm.setShortcode(cursor.getString(cursor.getColumnIndex(SHORTCODE)));
                    dm.setSmsCount(cursor.getInt(cursor.getColumnIndex(SMS_COUNTER)));
                    dm.setSentSMS(cursor.getInt(cursor.getColumnIndex(SENT_SMS)));
                    dm.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                    dm.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                    dm.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                    dm.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                    dm.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding message to list
                    donMessage_ls.add(dm);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return donMessage_ls;
    }

    /**
     * get all Donation Messages for acknowledgment.
     * return Donation list
     */
    public List<DonationMessage> getAllDonationMessagesForAcknowledgment() {
        // A donation moved to any status outside the six selected below, for example one of the
        // CallAPISuccessfully states, stops appearing in this list.
        List<DonationMessage> donMessage_ls = new ArrayList<DonationMessage>();
        // Selects the completed, canceled and not-completed donations whose result has not yet
        // reached the API (3, 4, 5), plus those whose earlier call failed (8, 9, 10).
        String selectQuery = "SELECT  * FROM " + DONATION_MESSAGE + " WHERE "
                + MESSAGE_STATUS_ID + " IN (" + MessageStatusEnum.CompletedDonation.toInt()
                                              + "," + MessageStatusEnum.CanceledDonation.toInt()
                                              + "," + MessageStatusEnum.NotCompletedDonation.toInt()
                                              + "," + MessageStatusEnum.CallAPIFailedWithCompletedDonation.toInt()
                                              + "," + MessageStatusEnum.CallAPIFailedWithCanceledDonation.toInt()
                                              + "," + MessageStatusEnum.CallAPIFailedWithNotCompletedDonation.toInt()
                                              + ") AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    DonationMessage dm = new DonationMessage();

                    // set message object data
                    dm.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    dm.setMessageStatusId(cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS_ID)));
                    dm.setDonationTypeId(cursor.getInt(cursor.getColumnIndex(DONATION_TYPE_ID)));
                    dm.setCauseKeyword(cursor.getString(cursor.getColumnIndex(CAUSE_KEYWORD)));
                    dm.setShortcode(cursor.getString(cursor.getColumnIndex(SHORTCODE)));
                    dm.setSmsCount(cursor.getInt(cursor.getColumnIndex(SMS_COUNTER)));
                    dm.setSentSMS(cursor.getInt(cursor.getColumnIndex(SENT_SMS)));
                    dm.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                    dm.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                    dm.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                    dm.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                    dm.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding message to list
                    donMessage_ls.add(dm);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return donMessage_ls;
    }

    /**
     * Get all SMS Messages List
     *
     * @param don_message_id Donation Message Identifier
     *                       return SMS objects list
     */
    public List<SMSMessage> getAllSMSMessagesByDonationMessageId(long don_message_id) {
        List<SMSMessage> smsMessage_ls = new ArrayList<SMSMessage>();
        // Returns the active SMS rows whose donationMessageId equals the given id, in no specified
        // order. An id with no SMS rows gives an empty list.
        String selectQuery = "SELECT  * FROM " + SMS_MESSAGE + " WHERE " + DONATION_MESSAGE_ID + " = " + don_message_id + " AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    SMSMessage sms = new SMSMessage();

                    // set sms object data
                    sms.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    sms.setSmsStatusId(cursor.getInt(cursor.getColumnIndex(SMS_STATUS_ID)));
                    sms.setDonationMessageId(cursor.getInt(cursor.getColumnIndex(DONATION_MESSAGE_ID)));
                    sms.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                    sms.setShortcode(cursor.getString(cursor.getColumnIndex(SHORTCODE)));
                    sms.setSmsCounter(cursor.getInt(cursor.getColumnIndex(SMS_COUNTER)));
                    sms.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                    sms.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                    sms.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                    sms.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                    sms.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding sms message to list
                    smsMessage_ls.add(sms);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return smsMessage_ls;
    }

    /**
     * Get all New SMS Message List
     * return SMS objects list
     */
    public List<SMSMessage> getAllNewSMSMessages() {
        List<SMSMessage> smsMessage_ls = new ArrayList<SMSMessage>();
        // Pending SMS rows are those in the NewMessage, Stoped or NotDelivered status. Rows that
        // are Sent, Delivered, Canceled or StartSending are left out.
        String selectQuery = "SELECT  * FROM " + SMS_MESSAGE + " WHERE "
                + SMS_STATUS_ID + " IN (" + SMSStatusEnum.NewMessage.toInt()
                                          + "," + SMSStatusEnum.Stoped.toInt()
                                          + "," + SMSStatusEnum.NotDelivered.toInt() + ") AND " + ACTIVE + " = 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    SMSMessage sms = new SMSMessage();

                    // set message object data
                    sms.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    sms.setSmsStatusId(cursor.getInt(cursor.getColumnIndex(SMS_STATUS_ID)));
                    sms.setDonationMessageId(cursor.getInt(cursor.getColumnIndex(DONATION_MESSAGE_ID)));
                    sms.setMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
                    sms.setShortcode(cursor.getString(cursor.getColumnIndex(SHORTCODE)));
                    sms.setSmsCounter(cursor.getInt(cursor.getColumnIndex(SMS_COUNTER)));
                    sms.setCreationDate(cursor.getString(cursor.getColumnIndex(CREATION_DATE)));
                    sms.setCreatedBy(cursor.getInt(cursor.getColumnIndex(CREATED_BY)));
                    sms.setModificationDate(cursor.getString(cursor.getColumnIndex(MODIFICATION_DATE)));
                    sms.setModifiedBy(cursor.getInt(cursor.getColumnIndex(MODIFIED_BY)));
                    sms.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding message to list
                    smsMessage_ls.add(sms);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return smsMessage_ls;
    }


    /**
     * Get all Message Status
     * return EnumerationObject objects list
     */
    public List<EnumObject> getAllMessageStatus() {
        List<EnumObject> messageState_ls = new ArrayList<EnumObject>();
        // Unlike getAllSMSState, this has no active filter and returns every message-status row,
        // 17 once onCreate has seeded them.
        String selectQuery = "SELECT  * FROM " + MESSAGE_STATE_ENUM;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            try {
                do {
                    EnumObject eo = new EnumObject();

                    // set state object data
                    eo.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                    eo.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                    eo.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
                    eo.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)));

                    // Adding state to list
                    messageState_ls.add(eo);
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }
        return messageState_ls;
    }


    /**
     * Update Administration Message
     *
     * @param admMsg objecte which will be updated
     * @return number of rows updated
     */
    public int updateAdministrationMessage(AdministrationMessage admMsg) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id is written back into its own column and also bound as the ? argument that picks
        // the row, so the key stays the same. If no row has that id, the method returns 0 and
        // nothing is inserted.
        values.put(KEY_ID, admMsg.getId());
        values.put(MESSAGE_STATUS_ID, admMsg.getMessageStatusId());
        values.put(TITLE, admMsg.getTitle());
        values.put(MESSAGE, admMsg.getMessage());
        values.put(CREATION_DATE, admMsg.getCreationDate());
        values.put(CREATED_BY, admMsg.getCreatedBy());
        values.put(MODIFICATION_DATE, admMsg.getModificationDate());
        values.put(MODIFIED_BY, admMsg.getModifiedBy());
        values.put(ACTIVE, admMsg.getActive());

        // updating row
        return db.update(ADMINISTRATION_MESSAGE, values, KEY_ID + " = ?", new String[]{String.valueOf(admMsg.getId())});
    }

    /**
     * Update Donation Message
     *
     * @param donMsg update message
     * @return number of rows updated
     */
    public int updateDonationMessage(DonationMessage donMsg) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Every column put here is overwritten, including the active flag and the creation fields.
        // Callers should therefore start from a complete object, such as one read with
        // getDonationMessage, and change only the fields they need.
        values.put(KEY_ID, donMsg.getId());
        values.put(MESSAGE_STATUS_ID, donMsg.getMessageStatusId());
        values.put(CAUSE_KEYWORD, donMsg.getCauseKeyword());
        values.put(SHORTCODE, donMsg.getShortcode());
        values.put(SMS_COUNTER, donMsg.getSmsCount());
        values.put(SENT_SMS, donMsg.getSentSMS());
        values.put(CREATION_DATE, donMsg.getCreationDate());
        values.put(CREATED_BY, donMsg.getCreatedBy());
        values.put(MODIFICATION_DATE, donMsg.getModificationDate());
        values.put(MODIFIED_BY, donMsg.getModifiedBy());
        values.put(ACTIVE, donMsg.getActive());

        // updating row
        return db.update(DONATION_MESSAGE, values, KEY_ID + " = ?", new String[]{String.valueOf(donMsg.getId())});
    }

    /**
     * Update Sms Message
     *
     * @param smsMsg update message
     * @return number of rows updated
     */
    public int updateSMSMessage(SMSMessage smsMsg) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, smsMsg.getId());
        // The model must carry the id SQLite assigned at insert time, which the SMS list queries
        // read back. Otherwise the ? argument matches no row and the method returns 0.
        values.put(SMS_STATUS_ID, smsMsg.getSmsStatusId());
        values.put(DONATION_MESSAGE_ID, smsMsg.getDonationMessageId());
        values.put(MESSAGE, smsMsg.getMessage());
        values.put(SHORTCODE, smsMsg.getShortcode());
        values.put(SMS_COUNTER, smsMsg.getSmsCounter());
        values.put(CREATION_DATE, smsMsg.getCreationDate());
        values.put(CREATED_BY, smsMsg.getCreatedBy());
        values.put(MODIFICATION_DATE, smsMsg.getModificationDate());
        values.put(MODIFIED_BY, smsMsg.getModifiedBy());
        values.put(ACTIVE, smsMsg.getActive());

        // updating row
        return db.update(SMS_MESSAGE, values, KEY_ID + " = ?", new String[]{String.valueOf(smsMsg.getId())});
    }

    /**
     * Update default Configuration Settings
     *
     * @param confSet update Configuration Settings
     * @return number of rows updated
     */
    public int updateConfigurationSetting(ConfigurationSetting confSet) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Leaves the id column out of the values, so the key is never rewritten. The row to change
        // is chosen only by confSet.getId().
        values.put(SERVICE_URL, confSet.getServiceUrl());
        values.put(VERSION_NAME, confSet.getVersionName());
        values.put(VERSION_UPDATE_STATE_ID, confSet.getVersionUpdateStateId());
        values.put(MESSAGE_STATUS_ID, confSet.getMessageStatusId());
        values.put(CREATION_DATE, confSet.getCreationDate());
        values.put(CREATED_BY, confSet.getCreatedBy());
        values.put(MODIFICATION_DATE, confSet.getModificationDate());
        values.put(MODIFIED_BY, confSet.getModifiedBy());
        values.put(ACTIVE, confSet.getActive());

        // updating row
        return db.update(Configuration_Setting, values, KEY_ID + " = ?", new String[]{String.valueOf(confSet.getId())});
    }


    /**
     * Update default Configuration Settings
     *
     * @param confSet update Configuration Settings
     * @return number of rows updated
     */
    public int updateServiceUrl(ConfigurationSetting confSet) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Replaces the caller's id with 1 before use, so this always targets the default row, and
        // the caller's object reports id 1 afterwards. Every setting column is written, not only
        // serviceUrl.
        confSet.setId(1L);
        ContentValues values = new ContentValues();
        values.put(SERVICE_URL, confSet.getServiceUrl());
        values.put(VERSION_NAME, confSet.getVersionName());
        values.put(VERSION_UPDATE_STATE_ID, confSet.getVersionUpdateStateId());
        values.put(MESSAGE_STATUS_ID, confSet.getMessageStatusId());
        values.put(CREATION_DATE, confSet.getCreationDate());
        values.put(CREATED_BY, confSet.getCreatedBy());
        values.put(MODIFICATION_DATE, confSet.getModificationDate());
        values.put(MODIFIED_BY, confSet.getModifiedBy());
        values.put(ACTIVE, confSet.getActive());

        // updating row
        return db.update(Configuration_Setting, values, KEY_ID + " = ?", new String[]{String.valueOf(confSet.getId())});
    }

    /**
     * Update User Device
     *
     * @param userdevice update User Device
     * @return number of rows updated
     */
    public int updateUserDevice(UserDevice userdevice) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Returns 0 when no device row has the given id, for example after deleteUserDevice has
        // emptied the table.
        values.put(KEY_ID, userdevice.getId());
        values.put(MESSAGE_STATUS_ID, userdevice.getMessageStatusId());
        values.put(FACEBOOK_ID, userdevice.getFacebookId());
        values.put(FACEBOOK_ACCESS_TOKEN, userdevice.getFacebookAccessToken());
        values.put(UDID, userdevice.getUdid());
        values.put(GOOGLE_ACCESS_TOKEN, userdevice.getGoogleAccessToken());
        values.put(CREATION_DATE, userdevice.getCreationDate());
        values.put(CREATED_BY, userdevice.getCreatedBy());
        values.put(MODIFICATION_DATE, userdevice.getModificationDate());
        values.put(MODIFIED_BY, userdevice.getModifiedBy());
        values.put(ACTIVE, userdevice.getActive());

        // updating row
        return db.update(USER_DEVICE, values, KEY_ID + " = ?", new String[]{String.valueOf(userdevice.getId())});
    }


    /**
     * Delete Administration Message
     */
    public void deleteAdministrationMessage(long message_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row outright instead of clearing its active flag. A missing id deletes
        // nothing, and the affected-row count that delete returns is not passed back to the
        // caller.
        db.delete(ADMINISTRATION_MESSAGE, KEY_ID + " = ?",
                new String[]{String.valueOf(message_id)});
    }


    /**
     * Delete Donation Message
     */
    public void deleteDonationMessage(long message_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // SMS rows that reference this donation through donationMessageId are left in place by
        // this call.
        db.delete(DONATION_MESSAGE, KEY_ID + " = ?",
                new String[]{String.valueOf(message_id)});
    }


    /**
     * Delete User Device
     */
    public void deleteUserDevice() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause makes delete remove every row, so all device records are cleared
        // whatever their ids.
        db.delete(USER_DEVICE, null, null);
    }

}
