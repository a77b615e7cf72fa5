/*
 * Maps BodyFat entities to and from the SQLite table BODY_FAT through greenDAO's AbstractDao, with
 * a Long primary key in the _id column. Properties gives each of the 123 fields an ordinal that
 * fixes its column position. createTable lays the columns out in that same order, both bindValues
 * overloads bind parameter ordinal + 1, and both readEntity methods read cursor column offset +
 * ordinal. AbstractDao calls bindValues to write a row, updateKeyAfterInsert to copy the new row
 * id into the entity, and readKey or readEntity to load rows, so any added, removed or reordered
 * field must change all of these together.
 */
package com.dornenex.xin.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornenex.xin.db.bean.BodyFat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "BODY_FAT".
 */
public class BodyFatDao extends AbstractDao<BodyFat, Long> {

    /**
     * Holds the table name for greenDAO code that refers to it. createTable and dropTable spell
     * BODY_FAT as their own literals, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "BODY_FAT";

    /**
     * Properties of entity BodyFat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes, in order, its ordinal, Java type, entity field name, primary-key
         * flag and column name. The ordinal is the column's position in the CREATE TABLE list, so
         * bindValues binds it at ordinal + 1 and the readers fetch it at offset + ordinal. Id is
         * the only entry flagged as primary key. It maps to _id and is typed Long, so an unsaved
         * entity can hold null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Uid is one of the String properties, and every String property maps to a nullable TEXT
         * column. The writers leave a null String unbound, and the readers turn a NULL column back
         * into null.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        /**
         * InfoId, at ordinal 2, is bound as parameter 3 and read at offset + 2. Apart from _id,
         * its column is the only one with a constraint other than NOT NULL. That constraint is
         * UNIQUE, so no two rows may share the same non-null value.
         */
        public final static Property InfoId = new Property(2, String.class, "infoId", false, "INFO_ID");
        /**
         * From Sex on, the primitive int, long, float and double properties map to NOT NULL
         * columns. The writers always bind them, so these columns never receive NULL through this
         * class.
         */
        public final static Property Sex = new Property(3, int.class, "sex", false, "SEX");
        /**
         * Height, ordinal 4, is bound as parameter 5 and read at offset + 4. The same plus-one
         * rule links every Property to its bind index.
         */
        public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
        public final static Property Age = new Property(5, int.class, "age", false, "AGE");
        public final static Property AccuracyType = new Property(6, int.class, "accuracyType", false, "ACCURACY_TYPE");
        public final static Property Impedance = new Property(7, int.class, "impedance", false, "IMPEDANCE");
        /**
         * Timestamp is a long, written with bindLong and read with getLong, so its full 64-bit
         * value survives the round trip. The int properties around it are read with getInt.
         */
        public final static Property Timestamp = new Property(8, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * TimeYYMMDD is a separate nullable String. Nothing in this class derives it from
         * Timestamp or checks it against Timestamp.
         */
        public final static Property TimeYYMMDD = new Property(9, String.class, "timeYYMMDD", false, "TIME_YYMMDD");
        public final static Property StandTime = new Property(10, int.class, "standTime", false, "STAND_TIME");
        public final static Property DataType = new Property(11, int.class, "dataType", false, "DATA_TYPE");
        public final static Property Flag = new Property(12, int.class, "flag", false, "FLAG");
        /**
         * DataKeyMap is stored as opaque TEXT, as DataValueMap at ordinal 116 is. This class
         * neither parses nor validates the contents of either.
         */
        public final static Property DataKeyMap = new Property(13, String.class, "dataKeyMap", false, "DATA_KEY_MAP");
        /**
         * WeightKg starts the run of double properties stored as REAL. bindDouble and getDouble
         * carry these values through without any narrowing.
         */
        public final static Property WeightKg = new Property(14, double.class, "weightKg", false, "WEIGHT_KG");
        public final static Property Bmi = new Property(15, double.class, "bmi", false, "BMI");
        public final static Property Fat = new Property(16, double.class, "fat", false, "FAT");
        public final static Property BodyFatKg = new Property(17, double.class, "bodyFatKg", false, "BODY_FAT_KG");
        public final static Property MuscleKg = new Property(18, double.class, "muscleKg", false, "MUSCLE_KG");
        public final static Property MusclePercentage = new Property(19, double.class, "musclePercentage", false, "MUSCLE_PERCENTAGE");
        public final static Property VisceralFat = new Property(20, double.class, "visceralFat", false, "VISCERAL_FAT");
        /**
         * Bmr is an int inside a run of doubles, so its writer uses bindLong and its readers use
         * getInt. The accessor for each column follows its Property type, not the type of the
         * neighbouring columns.
         */
        public final static Property Bmr = new Property(21, int.class, "bmr", false, "BMR");
        public final static Property WaterPercentage = new Property(22, double.class, "waterPercentage", false, "WATER_PERCENTAGE");
        public final static Property BoneKg = new Property(23, double.class, "boneKg", false, "BONE_KG");
        public final static Property BonePercentage = new Property(24, double.class, "bonePercentage", false, "BONE_PERCENTAGE");
        public final static Property ProteinPercentage = new Property(25, double.class, "proteinPercentage", false, "PROTEIN_PERCENTAGE");
        public final static Property LoseFatWeightKg = new Property(26, double.class, "loseFatWeightKg", false, "LOSE_FAT_WEIGHT_KG");
        public final static Property BodyStandardWeightKg = new Property(27, double.class, "bodyStandardWeightKg", false, "BODY_STANDARD_WEIGHT_KG");
        public final static Property ControlWeightKg = new Property(28, double.class, "controlWeightKg", false, "CONTROL_WEIGHT_KG");
        public final static Property FatControlKg = new Property(29, double.class, "fatControlKg", false, "FAT_CONTROL_KG");
        public final static Property BodyMuscleControl = new Property(30, double.class, "bodyMuscleControl", false, "BODY_MUSCLE_CONTROL");
        /**
         * FatGrade and BodyHealth are ints placed before VfPercentage, a double. Each keeps its
         * own accessor type at ordinals 31, 32 and 33.
         */
        public final static Property FatGrade = new Property(31, int.class, "fatGrade", false, "FAT_GRADE");
        public final static Property BodyHealth = new Property(32, int.class, "bodyHealth", false, "BODY_HEALTH");
        public final static Property VfPercentage = new Property(33, double.class, "vfPercentage", false, "VF_PERCENTAGE");
        public final static Property BodyAge = new Property(34, int.class, "bodyAge", false, "BODY_AGE");
        public final static Property BodyScore = new Property(35, int.class, "bodyScore", false, "BODY_SCORE");
        public final static Property BodyType = new Property(36, int.class, "bodyType", false, "BODY_TYPE");
        public final static Property HeartRate = new Property(37, int.class, "heartRate", false, "HEART_RATE");
        public final static Property FootLen = new Property(38, int.class, "footLen", false, "FOOT_LEN");
        public final static Property UserModel = new Property(39, int.class, "userModel", false, "USER_MODEL");
        /**
         * The ten EnCode properties, ordinals 40 to 49, are long values in INTEGER columns. They
         * are bound as parameters 41 to 50.
         */
        public final static Property Z100KhzLeftArmEnCode = new Property(40, long.class, "z100KhzLeftArmEnCode", false, "Z100_KHZ_LEFT_ARM_EN_CODE");
        public final static Property Z100KhzLeftLegEnCode = new Property(41, long.class, "z100KhzLeftLegEnCode", false, "Z100_KHZ_LEFT_LEG_EN_CODE");
        public final static Property Z100KhzRightArmEnCode = new Property(42, long.class, "z100KhzRightArmEnCode", false, "Z100_KHZ_RIGHT_ARM_EN_CODE");
        public final static Property Z100KhzRightLegEnCode = new Property(43, long.class, "z100KhzRightLegEnCode", false, "Z100_KHZ_RIGHT_LEG_EN_CODE");
        public final static Property Z100KhzTrunkEnCode = new Property(44, long.class, "z100KhzTrunkEnCode", false, "Z100_KHZ_TRUNK_EN_CODE");
        public final static Property Z20KhzLeftArmEnCode = new Property(45, long.class, "z20KhzLeftArmEnCode", false, "Z20_KHZ_LEFT_ARM_EN_CODE");
        public final static Property Z20KhzLeftLegEnCode = new Property(46, long.class, "z20KhzLeftLegEnCode", false, "Z20_KHZ_LEFT_LEG_EN_CODE");
        public final static Property Z20KhzRightArmEnCode = new Property(47, long.class, "z20KhzRightArmEnCode", false, "Z20_KHZ_RIGHT_ARM_EN_CODE");
        public final static Property Z20KhzRightLegEnCode = new Property(48, long.class, "z20KhzRightLegEnCode", false, "Z20_KHZ_RIGHT_LEG_EN_CODE");
        public final static Property Z20KhzTrunkEnCode = new Property(49, long.class, "z20KhzTrunkEnCode", false, "Z20_KHZ_TRUNK_EN_CODE");
        /**
         * The eleven DeCode properties, ordinals 50 to 60, are float in Java but REAL in SQL. The
         * writers widen each one to double, and the readers narrow it back with getFloat, which
         * returns exactly the float that was stored.
         */
        public final static Property ZTwoLegsDeCode = new Property(50, float.class, "zTwoLegsDeCode", false, "Z_TWO_LEGS_DE_CODE");
        public final static Property Z100KhzLeftArmDeCode = new Property(51, float.class, "z100KhzLeftArmDeCode", false, "Z100_KHZ_LEFT_ARM_DE_CODE");
        public final static Property Z100KhzLeftLegDeCode = new Property(52, float.class, "z100KhzLeftLegDeCode", false, "Z100_KHZ_LEFT_LEG_DE_CODE");
        public final static Property Z100KhzRightArmDeCode = new Property(53, float.class, "z100KhzRightArmDeCode", false, "Z100_KHZ_RIGHT_ARM_DE_CODE");
        public final static Property Z100KhzRightLegDeCode = new Property(54, float.class, "z100KhzRightLegDeCode", false, "Z100_KHZ_RIGHT_LEG_DE_CODE");
        public final static Property Z100KhzTrunkDeCode = new Property(55, float.class, "z100KhzTrunkDeCode", false, "Z100_KHZ_TRUNK_DE_CODE");
        public final static Property Z20KhzLeftArmDeCode = new Property(56, float.class, "z20KhzLeftArmDeCode", false, "Z20_KHZ_LEFT_ARM_DE_CODE");
        public final static Property Z20KhzLeftLegDeCode = new Property(57, float.class, "z20KhzLeftLegDeCode", false, "Z20_KHZ_LEFT_LEG_DE_CODE");
        public final static Property Z20KhzRightArmDeCode = new Property(58, float.class, "z20KhzRightArmDeCode", false, "Z20_KHZ_RIGHT_ARM_DE_CODE");
        public final static Property Z20KhzRightLegDeCode = new Property(59, float.class, "z20KhzRightLegDeCode", false, "Z20_KHZ_RIGHT_LEG_DE_CODE");
        public final static Property Z20KhzTrunkDeCode = new Property(60, float.class, "z20KhzTrunkDeCode", false, "Z20_KHZ_TRUNK_DE_CODE");
        /**
         * Impedance100EnCode at ordinal 61 and Impedance100DeCode at ordinal 62 follow the same
         * long and float patterns as the per-limb EnCode and DeCode runs.
         */
        public final static Property Impedance100EnCode = new Property(61, long.class, "impedance100EnCode", false, "IMPEDANCE100_EN_CODE");
        public final static Property Impedance100DeCode = new Property(62, float.class, "impedance100DeCode", false, "IMPEDANCE100_DE_CODE");
        /**
         * WaterKg, ProteinKg and the later double properties are stored as NOT NULL REAL, like the
         * earlier doubles, and are read with getDouble.
         */
        public final static Property WaterKg = new Property(63, double.class, "waterKg", false, "WATER_KG");
        public final static Property ProteinKg = new Property(64, double.class, "proteinKg", false, "PROTEIN_KG");
        public final static Property BodyFatSubCutKg = new Property(65, double.class, "bodyFatSubCutKg", false, "BODY_FAT_SUB_CUT_KG");
        public final static Property CellMassKg = new Property(66, double.class, "cellMassKg", false, "CELL_MASS_KG");
        /**
         * The field name is dCI but the column is D_CI. Hand-written SQL must use D_CI, while
         * QueryBuilder code can refer to this Property instead.
         */
        public final static Property DCI = new Property(67, int.class, "dCI", false, "D_CI");
        public final static Property MineralKg = new Property(68, double.class, "mineralKg", false, "MINERAL_KG");
        public final static Property Obesity = new Property(69, double.class, "obesity", false, "OBESITY");
        /**
         * The column names WATER_ECWKG and WATER_ICWKG have no underscore before KG, unlike
         * WATER_KG at ordinal 63. Raw SQL must spell them exactly this way.
         */
        public final static Property WaterECWKg = new Property(70, double.class, "waterECWKg", false, "WATER_ECWKG");
        public final static Property WaterICWKg = new Property(71, double.class, "waterICWKg", false, "WATER_ICWKG");
        /**
         * The per-limb fat, fat-rate and muscle properties, ordinals 72 to 86, are doubles. They
         * are bound as parameters 73 to 87 and read at offsets 72 to 86.
         */
        public final static Property BodyFatKgLeftArm = new Property(72, double.class, "bodyFatKgLeftArm", false, "BODY_FAT_KG_LEFT_ARM");
        public final static Property BodyFatKgLeftLeg = new Property(73, double.class, "bodyFatKgLeftLeg", false, "BODY_FAT_KG_LEFT_LEG");
        public final static Property BodyFatKgRightArm = new Property(74, double.class, "bodyFatKgRightArm", false, "BODY_FAT_KG_RIGHT_ARM");
        public final static Property BodyFatKgRightLeg = new Property(75, double.class, "bodyFatKgRightLeg", false, "BODY_FAT_KG_RIGHT_LEG");
        public final static Property BodyFatKgTrunk = new Property(76, double.class, "bodyFatKgTrunk", false, "BODY_FAT_KG_TRUNK");
        public final static Property BodyFatRateLeftArm = new Property(77, double.class, "bodyFatRateLeftArm", false, "BODY_FAT_RATE_LEFT_ARM");
        public final static Property BodyFatRateLeftLeg = new Property(78, double.class, "bodyFatRateLeftLeg", false, "BODY_FAT_RATE_LEFT_LEG");
        public final static Property BodyFatRateRightArm = new Property(79, double.class, "bodyFatRateRightArm", false, "BODY_FAT_RATE_RIGHT_ARM");
        public final static Property BodyFatRateRightLeg = new Property(80, double.class, "bodyFatRateRightLeg", false, "BODY_FAT_RATE_RIGHT_LEG");
        public final static Property BodyFatRateTrunk = new Property(81, double.class, "bodyFatRateTrunk", false, "BODY_FAT_RATE_TRUNK");
        public final static Property MuscleKgLeftArm = new Property(82, double.class, "muscleKgLeftArm", false, "MUSCLE_KG_LEFT_ARM");
        public final static Property MuscleKgLeftLeg = new Property(83, double.class, "muscleKgLeftLeg", false, "MUSCLE_KG_LEFT_LEG");
        public final static Property MuscleKgRightArm = new Property(84, double.class, "muscleKgRightArm", false, "MUSCLE_KG_RIGHT_ARM");
        public final static Property MuscleKgRightLeg = new Property(85, double.class, "muscleKgRightLeg", false, "MUSCLE_KG_RIGHT_LEG");
        public final static Property MuscleKgTrunk = new Property(86, double.class, "muscleKgTrunk", false, "MUSCLE_KG_TRUNK");
        public final static Property ErrorType = new Property(87, int.class, "errorType", false, "ERROR_TYPE");
        /**
         * The field name SDKVersion starts with a capital letter and its column is SDKVERSION. The
         * local variable in both bindValues overloads keeps the same capitalised name.
         */
        public final static Property SDKVersion = new Property(88, String.class, "SDKVersion", false, "SDKVERSION");
        public final static Property CalculateVersion = new Property(89, String.class, "calculateVersion", false, "CALCULATE_VERSION");
        /**
         * DeviceMac is stored as free TEXT, and no format is checked anywhere in this class.
         */
        public final static Property DeviceMac = new Property(90, String.class, "deviceMac", false, "DEVICE_MAC");
        /**
         * The column name DEVICE_CALCUTE_TYPE follows the field name deviceCalcuteType letter for
         * letter, so raw SQL must use that spelling.
         */
        public final static Property DeviceCalcuteType = new Property(91, int.class, "deviceCalcuteType", false, "DEVICE_CALCUTE_TYPE");
        public final static Property SkeletalMuscleKg = new Property(92, double.class, "skeletalMuscleKg", false, "SKELETAL_MUSCLE_KG");
        public final static Property Smi = new Property(93, double.class, "smi", false, "SMI");
        public final static Property Whr = new Property(94, double.class, "whr", false, "WHR");
        public final static Property MuscleRateLeftArm = new Property(95, double.class, "muscleRateLeftArm", false, "MUSCLE_RATE_LEFT_ARM");
        public final static Property MuscleRateLeftLeg = new Property(96, double.class, "muscleRateLeftLeg", false, "MUSCLE_RATE_LEFT_LEG");
        public final static Property MuscleRateRightArm = new Property(97, double.class, "muscleRateRightArm", false, "MUSCLE_RATE_RIGHT_ARM");
        public final static Property MuscleRateRightLeg = new Property(98, double.class, "muscleRateRightLeg", false, "MUSCLE_RATE_RIGHT_LEG");
        public final static Property MuscleRateTrunk = new Property(99, double.class, "muscleRateTrunk", false, "MUSCLE_RATE_TRUNK");
        /**
         * The level and balance properties, ordinals 100 to 115, are sixteen ints stored as NOT
         * NULL INTEGER. They are bound as parameters 101 to 116.
         */
        public final static Property RightArmMuscleLevel = new Property(100, int.class, "rightArmMuscleLevel", false, "RIGHT_ARM_MUSCLE_LEVEL");
        public final static Property LeftArmMuscleLevel = new Property(101, int.class, "leftArmMuscleLevel", false, "LEFT_ARM_MUSCLE_LEVEL");
        public final static Property TrunkMuscleLevel = new Property(102, int.class, "trunkMuscleLevel", false, "TRUNK_MUSCLE_LEVEL");
        public final static Property RightLegMuscleLevel = new Property(103, int.class, "rightLegMuscleLevel", false, "RIGHT_LEG_MUSCLE_LEVEL");
        public final static Property LeftLegMuscleLevel = new Property(104, int.class, "leftLegMuscleLevel", false, "LEFT_LEG_MUSCLE_LEVEL");
        public final static Property RightArmFatLevel = new Property(105, int.class, "rightArmFatLevel", false, "RIGHT_ARM_FAT_LEVEL");
        public final static Property LeftArmFatLevel = new Property(106, int.class, "leftArmFatLevel", false, "LEFT_ARM_FAT_LEVEL");
        public final static Property TrunkFatLevel = new Property(107, int.class, "trunkFatLevel", false, "TRUNK_FAT_LEVEL");
        public final static Property RightLegFatLevel = new Property(108, int.class, "rightLegFatLevel", false, "RIGHT_LEG_FAT_LEVEL");
        public final static Property LeftLegFatLevel = new Property(109, int.class, "leftLegFatLevel", false, "LEFT_LEG_FAT_LEVEL");
        public final static Property BalanceArmsLevel = new Property(110, int.class, "balanceArmsLevel", false, "BALANCE_ARMS_LEVEL");
        public final static Property BalanceLegsLevel = new Property(111, int.class, "balanceLegsLevel", false, "BALANCE_LEGS_LEVEL");
        public final static Property BalanceArmLegLevel = new Property(112, int.class, "balanceArmLegLevel", false, "BALANCE_ARM_LEG_LEVEL");
        public final static Property BalanceFatArmsLevel = new Property(113, int.class, "balanceFatArmsLevel", false, "BALANCE_FAT_ARMS_LEVEL");
        public final static Property BalanceFatLegsLevel = new Property(114, int.class, "balanceFatLegsLevel", false, "BALANCE_FAT_LEGS_LEVEL");
        public final static Property BalanceFatArmLegLevel = new Property(115, int.class, "balanceFatArmLegLevel", false, "BALANCE_FAT_ARM_LEG_LEVEL");
        /**
         * DataValueMap, at ordinal 116, is the first String after the long block of int level
         * properties, so it is bound as parameter 117.
         */
        public final static Property DataValueMap = new Property(116, String.class, "dataValueMap", false, "DATA_VALUE_MAP");
        /**
         * StandardType is an int at ordinal 117, between the String DataValueMap and the double
         * IdealWeight. An index off by one here would make a reader or writer use the wrong
         * accessor type.
         */
        public final static Property StandardType = new Property(117, int.class, "standardType", false, "STANDARD_TYPE");
        public final static Property IdealWeight = new Property(118, double.class, "idealWeight", false, "IDEAL_WEIGHT");
        public final static Property AccountId = new Property(119, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property DeviceSettingCode = new Property(120, String.class, "deviceSettingCode", false, "DEVICE_SETTING_CODE");
        /**
         * The column SPO2 is the field name spO2 in upper case. Raw SQL uses SPO2.
         */
        public final static Property SpO2 = new Property(121, int.class, "spO2", false, "SPO2");
        /**
         * EcgFileUrl has the highest ordinal, 122, so the table has 123 columns and bindValues
         * uses parameters 1 through 123. A new property would take ordinal 123 and must be
         * appended in createTable, in both bindValues overloads and in both readEntity methods.
         */
        public final static Property EcgFileUrl = new Property(122, String.class, "ecgFileUrl", false, "ECG_FILE_URL");
    }


    /**
     * Builds the DAO from its DaoConfig alone, without attaching a DaoSession.
     */
    public BodyFatDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoConfig together with a DaoSession up to AbstractDao, for callers that create
     * this DAO within a session.
     */
    public BodyFatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS "BODY_FAT", so
        // running it on a database that already has the table does nothing. With false, a second
        // call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list must stay in Properties ordinal order, as the trailing comments number
        // it, because the writers and readers address columns by position. _id is INTEGER PRIMARY
        // KEY AUTOINCREMENT, so a row inserted with a NULL _id receives a new id larger than any
        // this table has used before. String fields become nullable TEXT, int and long fields NOT
        // NULL INTEGER, and float and double fields NOT NULL REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"BODY_FAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"INFO_ID\" TEXT UNIQUE ," + // 2: infoId
                "\"SEX\" INTEGER NOT NULL ," + // 3: sex
                "\"HEIGHT\" INTEGER NOT NULL ," + // 4: height
                "\"AGE\" INTEGER NOT NULL ," + // 5: age
                "\"ACCURACY_TYPE\" INTEGER NOT NULL ," + // 6: accuracyType
                "\"IMPEDANCE\" INTEGER NOT NULL ," + // 7: impedance
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 8: timestamp
                "\"TIME_YYMMDD\" TEXT," + // 9: timeYYMMDD
                "\"STAND_TIME\" INTEGER NOT NULL ," + // 10: standTime
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 11: dataType
                "\"FLAG\" INTEGER NOT NULL ," + // 12: flag
                "\"DATA_KEY_MAP\" TEXT," + // 13: dataKeyMap
                "\"WEIGHT_KG\" REAL NOT NULL ," + // 14: weightKg
                "\"BMI\" REAL NOT NULL ," + // 15: bmi
                "\"FAT\" REAL NOT NULL ," + // 16: fat
                "\"BODY_FAT_KG\" REAL NOT NULL ," + // 17: bodyFatKg
                "\"MUSCLE_KG\" REAL NOT NULL ," + // 18: muscleKg
                "\"MUSCLE_PERCENTAGE\" REAL NOT NULL ," + // 19: musclePercentage
                "\"VISCERAL_FAT\" REAL NOT NULL ," + // 20: visceralFat
                "\"BMR\" INTEGER NOT NULL ," + // 21: bmr
                "\"WATER_PERCENTAGE\" REAL NOT NULL ," + // 22: waterPercentage
                "\"BONE_KG\" REAL NOT NULL ," + // 23: boneKg
                "\"BONE_PERCENTAGE\" REAL NOT NULL ," + // 24: bonePercentage
                "\"PROTEIN_PERCENTAGE\" REAL NOT NULL ," + // 25: proteinPercentage
                "\"LOSE_FAT_WEIGHT_KG\" REAL NOT NULL ," + // 26: loseFatWeightKg
                "\"BODY_STANDARD_WEIGHT_KG\" REAL NOT NULL ," + // 27: bodyStandardWeightKg
                "\"CONTROL_WEIGHT_KG\" REAL NOT NULL ," + // 28: controlWeightKg
                "\"FAT_CONTROL_KG\" REAL NOT NULL ," + // 29: fatControlKg
                "\"BODY_MUSCLE_CONTROL\" REAL NOT NULL ," + // 30: bodyMuscleControl
                "\"FAT_GRADE\" INTEGER NOT NULL ," + // 31: fatGrade
                "\"BODY_HEALTH\" INTEGER NOT NULL ," + // 32: bodyHealth
                "\"VF_PERCENTAGE\" REAL NOT NULL ," + // 33: vfPercentage
                "\"BODY_AGE\" INTEGER NOT NULL ," + // 34: bodyAge
                "\"BODY_SCORE\" INTEGER NOT NULL ," + // 35: bodyScore
                "\"BODY_TYPE\" INTEGER NOT NULL ," + // 36: bodyType
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 37: heartRate
                "\"FOOT_LEN\" INTEGER NOT NULL ," + // 38: footLen
                "\"USER_MODEL\" INTEGER NOT NULL ," + // 39: userModel
                "\"Z100_KHZ_LEFT_ARM_EN_CODE\" INTEGER NOT NULL ," + // 40: z100KhzLeftArmEnCode
                "\"Z100_KHZ_LEFT_LEG_EN_CODE\" INTEGER NOT NULL ," + // 41: z100KhzLeftLegEnCode
                "\"Z100_KHZ_RIGHT_ARM_EN_CODE\" INTEGER NOT NULL ," + // 42: z100KhzRightArmEnCode
                "\"Z100_KHZ_RIGHT_LEG_EN_CODE\" INTEGER NOT NULL ," + // 43: z100KhzRightLegEnCode
                "\"Z100_KHZ_TRUNK_EN_CODE\" INTEGER NOT NULL ," + // 44: z100KhzTrunkEnCode
                "\"Z20_KHZ_LEFT_ARM_EN_CODE\" INTEGER NOT NULL ," + // 45: z20KhzLeftArmEnCode
                "\"Z20_KHZ_LEFT_LEG_EN_CODE\" INTEGER NOT NULL ," + // 46: z20KhzLeftLegEnCode
                "\"Z20_KHZ_RIGHT_ARM_EN_CODE\" INTEGER NOT NULL ," + // 47: z20KhzRightArmEnCode
                "\"Z20_KHZ_RIGHT_LEG_EN_CODE\" INTEGER NOT NULL ," + // 48: z20KhzRightLegEnCode
                "\"Z20_KHZ_TRUNK_EN_CODE\" INTEGER NOT NULL ," + // 49: z20KhzTrunkEnCode
                "\"Z_TWO_LEGS_DE_CODE\" REAL NOT NULL ," + // 50: zTwoLegsDeCode
                "\"Z100_KHZ_LEFT_ARM_DE_CODE\" REAL NOT NULL ," + // 51: z100KhzLeftArmDeCode
                "\"Z100_KHZ_LEFT_LEG_DE_CODE\" REAL NOT NULL ," + // 52: z100KhzLeftLegDeCode
                "\"Z100_KHZ_RIGHT_ARM_DE_CODE\" REAL NOT NULL ," + // 53: z100KhzRightArmDeCode
                "\"Z100_KHZ_RIGHT_LEG_DE_CODE\" REAL NOT NULL ," + // 54: z100KhzRightLegDeCode
                "\"Z100_KHZ_TRUNK_DE_CODE\" REAL NOT NULL ," + // 55: z100KhzTrunkDeCode
                "\"Z20_KHZ_LEFT_ARM_DE_CODE\" REAL NOT NULL ," + // 56: z20KhzLeftArmDeCode
                "\"Z20_KHZ_LEFT_LEG_DE_CODE\" REAL NOT NULL ," + // 57: z20KhzLeftLegDeCode
                "\"Z20_KHZ_RIGHT_ARM_DE_CODE\" REAL NOT NULL ," + // 58: z20KhzRightArmDeCode
                "\"Z20_KHZ_RIGHT_LEG_DE_CODE\" REAL NOT NULL ," + // 59: z20KhzRightLegDeCode
                "\"Z20_KHZ_TRUNK_DE_CODE\" REAL NOT NULL ," + // 60: z20KhzTrunkDeCode
                "\"IMPEDANCE100_EN_CODE\" INTEGER NOT NULL ," + // 61: impedance100EnCode
                "\"IMPEDANCE100_DE_CODE\" REAL NOT NULL ," + // 62: impedance100DeCode
                "\"WATER_KG\" REAL NOT NULL ," + // 63: waterKg
                "\"PROTEIN_KG\" REAL NOT NULL ," + // 64: proteinKg
                "\"BODY_FAT_SUB_CUT_KG\" REAL NOT NULL ," + // 65: bodyFatSubCutKg
                "\"CELL_MASS_KG\" REAL NOT NULL ," + // 66: cellMassKg
                "\"D_CI\" INTEGER NOT NULL ," + // 67: dCI
                "\"MINERAL_KG\" REAL NOT NULL ," + // 68: mineralKg
                "\"OBESITY\" REAL NOT NULL ," + // 69: obesity
                "\"WATER_ECWKG\" REAL NOT NULL ," + // 70: waterECWKg
                "\"WATER_ICWKG\" REAL NOT NULL ," + // 71: waterICWKg
                "\"BODY_FAT_KG_LEFT_ARM\" REAL NOT NULL ," + // 72: bodyFatKgLeftArm
                "\"BODY_FAT_KG_LEFT_LEG\" REAL NOT NULL ," + // 73: bodyFatKgLeftLeg
                "\"BODY_FAT_KG_RIGHT_ARM\" REAL NOT NULL ," + // 74: bodyFatKgRightArm
                "\"BODY_FAT_KG_RIGHT_LEG\" REAL NOT NULL ," + // 75: bodyFatKgRightLeg
                "\"BODY_FAT_KG_TRUNK\" REAL NOT NULL ," + // 76: bodyFatKgTrunk
                "\"BODY_FAT_RATE_LEFT_ARM\" REAL NOT NULL ," + // 77: bodyFatRateLeftArm
                "\"BODY_FAT_RATE_LEFT_LEG\" REAL NOT NULL ," + // 78: bodyFatRateLeftLeg
                "\"BODY_FAT_RATE_RIGHT_ARM\" REAL NOT NULL ," + // 79: bodyFatRateRightArm
                "\"BODY_FAT_RATE_RIGHT_LEG\" REAL NOT NULL ," + // 80: bodyFatRateRightLeg
                "\"BODY_FAT_RATE_TRUNK\" REAL NOT NULL ," + // 81: bodyFatRateTrunk
                "\"MUSCLE_KG_LEFT_ARM\" REAL NOT NULL ," + // 82: muscleKgLeftArm
                "\"MUSCLE_KG_LEFT_LEG\" REAL NOT NULL ," + // 83: muscleKgLeftLeg
                "\"MUSCLE_KG_RIGHT_ARM\" REAL NOT NULL ," + // 84: muscleKgRightArm
                "\"MUSCLE_KG_RIGHT_LEG\" REAL NOT NULL ," + // 85: muscleKgRightLeg
                "\"MUSCLE_KG_TRUNK\" REAL NOT NULL ," + // 86: muscleKgTrunk
                "\"ERROR_TYPE\" INTEGER NOT NULL ," + // 87: errorType
                "\"SDKVERSION\" TEXT," + // 88: SDKVersion
                "\"CALCULATE_VERSION\" TEXT," + // 89: calculateVersion
                "\"DEVICE_MAC\" TEXT," + // 90: deviceMac
                "\"DEVICE_CALCUTE_TYPE\" INTEGER NOT NULL ," + // 91: deviceCalcuteType
                "\"SKELETAL_MUSCLE_KG\" REAL NOT NULL ," + // 92: skeletalMuscleKg
                "\"SMI\" REAL NOT NULL ," + // 93: smi
                "\"WHR\" REAL NOT NULL ," + // 94: whr
                "\"MUSCLE_RATE_LEFT_ARM\" REAL NOT NULL ," + // 95: muscleRateLeftArm
                "\"MUSCLE_RATE_LEFT_LEG\" REAL NOT NULL ," + // 96: muscleRateLeftLeg
                "\"MUSCLE_RATE_RIGHT_ARM\" REAL NOT NULL ," + // 97: muscleRateRightArm
                "\"MUSCLE_RATE_RIGHT_LEG\" REAL NOT NULL ," + // 98: muscleRateRightLeg
                "\"MUSCLE_RATE_TRUNK\" REAL NOT NULL ," + // 99: muscleRateTrunk
                "\"RIGHT_ARM_MUSCLE_LEVEL\" INTEGER NOT NULL ," + // 100: rightArmMuscleLevel
                "\"LEFT_ARM_MUSCLE_LEVEL\" INTEGER NOT NULL ," + // 101: leftArmMuscleLevel
                "\"TRUNK_MUSCLE_LEVEL\" INTEGER NOT NULL ," + // 102: trunkMuscleLevel
                "\"RIGHT_LEG_MUSCLE_LEVEL\" INTEGER NOT NULL ," + // 103: rightLegMuscleLevel
                "\"LEFT_LEG_MUSCLE_LEVEL\" INTEGER NOT NULL ," + // 104: leftLegMuscleLevel
                "\"RIGHT_ARM_FAT_LEVEL\" INTEGER NOT NULL ," + // 105: rightArmFatLevel
                "\"LEFT_ARM_FAT_LEVEL\" INTEGER NOT NULL ," + // 106: leftArmFatLevel
                "\"TRUNK_FAT_LEVEL\" INTEGER NOT NULL ," + // 107: trunkFatLevel
                "\"RIGHT_LEG_FAT_LEVEL\" INTEGER NOT NULL ," + // 108: rightLegFatLevel
                "\"LEFT_LEG_FAT_LEVEL\" INTEGER NOT NULL ," + // 109: leftLegFatLevel
                "\"BALANCE_ARMS_LEVEL\" INTEGER NOT NULL ," + // 110: balanceArmsLevel
                "\"BALANCE_LEGS_LEVEL\" INTEGER NOT NULL ," + // 111: balanceLegsLevel
                "\"BALANCE_ARM_LEG_LEVEL\" INTEGER NOT NULL ," + // 112: balanceArmLegLevel
                "\"BALANCE_FAT_ARMS_LEVEL\" INTEGER NOT NULL ," + // 113: balanceFatArmsLevel
                "\"BALANCE_FAT_LEGS_LEVEL\" INTEGER NOT NULL ," + // 114: balanceFatLegsLevel
                "\"BALANCE_FAT_ARM_LEG_LEVEL\" INTEGER NOT NULL ," + // 115: balanceFatArmLegLevel
                "\"DATA_VALUE_MAP\" TEXT," + // 116: dataValueMap
                "\"STANDARD_TYPE\" INTEGER NOT NULL ," + // 117: standardType
                "\"IDEAL_WEIGHT\" REAL NOT NULL ," + // 118: idealWeight
                "\"ACCOUNT_ID\" TEXT," + // 119: accountId
                "\"DEVICE_SETTING_CODE\" TEXT," + // 120: deviceSettingCode
                "\"SPO2\" INTEGER NOT NULL ," + // 121: spO2
                "\"ECG_FILE_URL\" TEXT);"); // 122: ecgFileUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, this yields DROP TABLE IF EXISTS "BODY_FAT", which does nothing when
        // the table is absent. With false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BODY_FAT\"";
        // Every stored BodyFat row goes with the table, because nothing here copies the rows
        // elsewhere first.
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement from one entity. Each column's parameter index equals its
     * Properties ordinal plus one, because SQL parameters count from 1 while ordinals count from
     * 0. AbstractDao uses this overload with its Database statement wrapper when writing rows. The
     * SQLiteStatement overload below must bind exactly the same indices in exactly the same way.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, BodyFat entity) {
        // Statements are reused between calls, so clearing them first is required. Every slot
        // skipped below for a null value then reads as NULL instead of keeping the previous
        // entity's binding.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL. On insert, SQLite then assigns the next
        // AUTOINCREMENT id, which updateKeyAfterInsert copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Null Strings are skipped rather than bound, since the slot is already NULL after
        // clearBindings. The same pattern repeats for every String column below.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        // Inserting an infoId equal to one already stored breaks the UNIQUE constraint, and the
        // statement fails. Several rows with a null infoId are allowed, because SQLite treats
        // NULLs as distinct under UNIQUE.
        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(3, infoId);
        }
        // Primitive ints have no null state, so they are bound every time and widened to long by
        // bindLong. For example, sex at ordinal 3 goes to parameter 4.
        stmt.bindLong(4, entity.getSex());
        stmt.bindLong(5, entity.getHeight());
        stmt.bindLong(6, entity.getAge());
        stmt.bindLong(7, entity.getAccuracyType());
        stmt.bindLong(8, entity.getImpedance());
        // The long timestamp is bound as it is, with no narrowing or conversion.
        stmt.bindLong(9, entity.getTimestamp());
 
        String timeYYMMDD = entity.getTimeYYMMDD();
        if (timeYYMMDD != null) {
            stmt.bindString(10, timeYYMMDD);
        }
        stmt.bindLong(11, entity.getStandTime());
        stmt.bindLong(12, entity.getDataType());
        stmt.bindLong(13, entity.getFlag());
 
        String dataKeyMap = entity.getDataKeyMap();
        if (dataKeyMap != null) {
            stmt.bindString(14, dataKeyMap);
        }
        // Double properties go through bindDouble. weightKg, at ordinal 14, is parameter 15 and
        // the first REAL column.
        stmt.bindDouble(15, entity.getWeightKg());
        stmt.bindDouble(16, entity.getBmi());
        stmt.bindDouble(17, entity.getFat());
        stmt.bindDouble(18, entity.getBodyFatKg());
        stmt.bindDouble(19, entity.getMuscleKg());
        stmt.bindDouble(20, entity.getMusclePercentage());
        stmt.bindDouble(21, entity.getVisceralFat());
        // bmr is an int, so it uses bindLong even though its neighbours are doubles. The binding
        // call always follows the Property's Java type, not the column's position.
        stmt.bindLong(22, entity.getBmr());
        stmt.bindDouble(23, entity.getWaterPercentage());
        stmt.bindDouble(24, entity.getBoneKg());
        stmt.bindDouble(25, entity.getBonePercentage());
        stmt.bindDouble(26, entity.getProteinPercentage());
        stmt.bindDouble(27, entity.getLoseFatWeightKg());
        stmt.bindDouble(28, entity.getBodyStandardWeightKg());
        stmt.bindDouble(29, entity.getControlWeightKg());
        stmt.bindDouble(30, entity.getFatControlKg());
        stmt.bindDouble(31, entity.getBodyMuscleControl());
        stmt.bindLong(32, entity.getFatGrade());
        stmt.bindLong(33, entity.getBodyHealth());
        stmt.bindDouble(34, entity.getVfPercentage());
        stmt.bindLong(35, entity.getBodyAge());
        stmt.bindLong(36, entity.getBodyScore());
        stmt.bindLong(37, entity.getBodyType());
        stmt.bindLong(38, entity.getHeartRate());
        stmt.bindLong(39, entity.getFootLen());
        stmt.bindLong(40, entity.getUserModel());
        // The ten EnCode longs fill parameters 41 through 50 with bindLong.
        stmt.bindLong(41, entity.getZ100KhzLeftArmEnCode());
        stmt.bindLong(42, entity.getZ100KhzLeftLegEnCode());
        stmt.bindLong(43, entity.getZ100KhzRightArmEnCode());
        stmt.bindLong(44, entity.getZ100KhzRightLegEnCode());
        stmt.bindLong(45, entity.getZ100KhzTrunkEnCode());
        stmt.bindLong(46, entity.getZ20KhzLeftArmEnCode());
        stmt.bindLong(47, entity.getZ20KhzLeftLegEnCode());
        stmt.bindLong(48, entity.getZ20KhzRightArmEnCode());
        stmt.bindLong(49, entity.getZ20KhzRightLegEnCode());
        stmt.bindLong(50, entity.getZ20KhzTrunkEnCode());
        // Each float DeCode value is widened to double by bindDouble and stored as REAL.
        // readEntity narrows it back with getFloat, which recovers the original float because
        // widening a float to double loses nothing.
        stmt.bindDouble(51, entity.getZTwoLegsDeCode());
        stmt.bindDouble(52, entity.getZ100KhzLeftArmDeCode());
        stmt.bindDouble(53, entity.getZ100KhzLeftLegDeCode());
        stmt.bindDouble(54, entity.getZ100KhzRightArmDeCode());
        stmt.bindDouble(55, entity.getZ100KhzRightLegDeCode());
        stmt.bindDouble(56, entity.getZ100KhzTrunkDeCode());
        stmt.bindDouble(57, entity.getZ20KhzLeftArmDeCode());
        stmt.bindDouble(58, entity.getZ20KhzLeftLegDeCode());
        stmt.bindDouble(59, entity.getZ20KhzRightArmDeCode());
        stmt.bindDouble(60, entity.getZ20KhzRightLegDeCode());
        stmt.bindDouble(61, entity.getZ20KhzTrunkDeCode());
        // impedance100EnCode, at ordinal 61, is parameter 62. Its float DeCode partner follows at
        // parameter 63.
        stmt.bindLong(62, entity.getImpedance100EnCode());
        stmt.bindDouble(63, entity.getImpedance100DeCode());
        stmt.bindDouble(64, entity.getWaterKg());
        stmt.bindDouble(65, entity.getProteinKg());
        stmt.bindDouble(66, entity.getBodyFatSubCutKg());
        stmt.bindDouble(67, entity.getCellMassKg());
        // dCI is an int bound with bindLong between double columns, at parameter 68.
        stmt.bindLong(68, entity.getDCI());
        stmt.bindDouble(69, entity.getMineralKg());
        stmt.bindDouble(70, entity.getObesity());
        stmt.bindDouble(71, entity.getWaterECWKg());
        stmt.bindDouble(72, entity.getWaterICWKg());
        stmt.bindDouble(73, entity.getBodyFatKgLeftArm());
        stmt.bindDouble(74, entity.getBodyFatKgLeftLeg());
        stmt.bindDouble(75, entity.getBodyFatKgRightArm());
        stmt.bindDouble(76, entity.getBodyFatKgRightLeg());
        stmt.bindDouble(77, entity.getBodyFatKgTrunk());
        stmt.bindDouble(78, entity.getBodyFatRateLeftArm());
        stmt.bindDouble(79, entity.getBodyFatRateLeftLeg());
        stmt.bindDouble(80, entity.getBodyFatRateRightArm());
        stmt.bindDouble(81, entity.getBodyFatRateRightLeg());
        stmt.bindDouble(82, entity.getBodyFatRateTrunk());
        stmt.bindDouble(83, entity.getMuscleKgLeftArm());
        stmt.bindDouble(84, entity.getMuscleKgLeftLeg());
        stmt.bindDouble(85, entity.getMuscleKgRightArm());
        stmt.bindDouble(86, entity.getMuscleKgRightLeg());
        stmt.bindDouble(87, entity.getMuscleKgTrunk());
        // errorType, at ordinal 87, is parameter 88. It is the last value before the three
        // nullable Strings at parameters 89, 90 and 91.
        stmt.bindLong(88, entity.getErrorType());
 
        // The local variable keeps the capitalised field name SDKVersion. A null value leaves
        // parameter 89 as NULL.
        String SDKVersion = entity.getSDKVersion();
        if (SDKVersion != null) {
            stmt.bindString(89, SDKVersion);
        }
 
        String calculateVersion = entity.getCalculateVersion();
        if (calculateVersion != null) {
            stmt.bindString(90, calculateVersion);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(91, deviceMac);
        }
        // Numbering resumes with primitive values at parameter 92, after the run of Strings.
        stmt.bindLong(92, entity.getDeviceCalcuteType());
        stmt.bindDouble(93, entity.getSkeletalMuscleKg());
        stmt.bindDouble(94, entity.getSmi());
        stmt.bindDouble(95, entity.getWhr());
        stmt.bindDouble(96, entity.getMuscleRateLeftArm());
        stmt.bindDouble(97, entity.getMuscleRateLeftLeg());
        stmt.bindDouble(98, entity.getMuscleRateRightArm());
        stmt.bindDouble(99, entity.getMuscleRateRightLeg());
        stmt.bindDouble(100, entity.getMuscleRateTrunk());
        // The sixteen level values, parameters 101 to 116, are ints bound with bindLong.
        stmt.bindLong(101, entity.getRightArmMuscleLevel());
        stmt.bindLong(102, entity.getLeftArmMuscleLevel());
        stmt.bindLong(103, entity.getTrunkMuscleLevel());
        stmt.bindLong(104, entity.getRightLegMuscleLevel());
        stmt.bindLong(105, entity.getLeftLegMuscleLevel());
        stmt.bindLong(106, entity.getRightArmFatLevel());
        stmt.bindLong(107, entity.getLeftArmFatLevel());
        stmt.bindLong(108, entity.getTrunkFatLevel());
        stmt.bindLong(109, entity.getRightLegFatLevel());
        stmt.bindLong(110, entity.getLeftLegFatLevel());
        stmt.bindLong(111, entity.getBalanceArmsLevel());
        stmt.bindLong(112, entity.getBalanceLegsLevel());
        stmt.bindLong(113, entity.getBalanceArmLegLevel());
        stmt.bindLong(114, entity.getBalanceFatArmsLevel());
        stmt.bindLong(115, entity.getBalanceFatLegsLevel());
        stmt.bindLong(116, entity.getBalanceFatArmLegLevel());
 
        // dataValueMap, at ordinal 116, is bound to parameter 117 only when it is not null.
        String dataValueMap = entity.getDataValueMap();
        if (dataValueMap != null) {
            stmt.bindString(117, dataValueMap);
        }
        stmt.bindLong(118, entity.getStandardType());
        // idealWeight is a double at parameter 119, between the int standardType and the nullable
        // accountId.
        stmt.bindDouble(119, entity.getIdealWeight());
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(120, accountId);
        }
 
        String deviceSettingCode = entity.getDeviceSettingCode();
        if (deviceSettingCode != null) {
            stmt.bindString(121, deviceSettingCode);
        }
        // spO2 is the last primitive, bound as parameter 122.
        stmt.bindLong(122, entity.getSpO2());
 
        // ecgFileUrl is the final column, bound as parameter 123. Appending a property means
        // adding its binding after this one with index 124.
        String ecgFileUrl = entity.getEcgFileUrl();
        if (ecgFileUrl != null) {
            stmt.bindString(123, ecgFileUrl);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, but on Android's SQLiteStatement
     * directly. greenDAO calls this one when it holds a raw SQLiteStatement. A change made to one
     * overload and not the other makes the two paths store different rows.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, BodyFat entity) {
        // Clears bindings from any earlier entity for the same reason as in the other overload, so
        // skipped null Strings end up as NULL.
        stmt.clearBindings();
 
        // A null id again leaves parameter 1 as NULL, so the database chooses the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        // The UNIQUE rule on INFO_ID applies on this path too, so a repeated non-null infoId makes
        // the insert fail.
        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(3, infoId);
        }
        // From here on, the parameter numbers must match the other overload one for one. For
        // example, flag at ordinal 12 is parameter 13 in both.
        stmt.bindLong(4, entity.getSex());
        stmt.bindLong(5, entity.getHeight());
        stmt.bindLong(6, entity.getAge());
        stmt.bindLong(7, entity.getAccuracyType());
        stmt.bindLong(8, entity.getImpedance());
        stmt.bindLong(9, entity.getTimestamp());
 
        String timeYYMMDD = entity.getTimeYYMMDD();
        if (timeYYMMDD != null) {
            stmt.bindString(10, timeYYMMDD);
        }
        stmt.bindLong(11, entity.getStandTime());
        stmt.bindLong(12, entity.getDataType());
        stmt.bindLong(13, entity.getFlag());
 
        String dataKeyMap = entity.getDataKeyMap();
        if (dataKeyMap != null) {
            stmt.bindString(14, dataKeyMap);
        }
        stmt.bindDouble(15, entity.getWeightKg());
        stmt.bindDouble(16, entity.getBmi());
        stmt.bindDouble(17, entity.getFat());
        stmt.bindDouble(18, entity.getBodyFatKg());
        stmt.bindDouble(19, entity.getMuscleKg());
        stmt.bindDouble(20, entity.getMusclePercentage());
        stmt.bindDouble(21, entity.getVisceralFat());
        stmt.bindLong(22, entity.getBmr());
        stmt.bindDouble(23, entity.getWaterPercentage());
        stmt.bindDouble(24, entity.getBoneKg());
        stmt.bindDouble(25, entity.getBonePercentage());
        stmt.bindDouble(26, entity.getProteinPercentage());
        stmt.bindDouble(27, entity.getLoseFatWeightKg());
        stmt.bindDouble(28, entity.getBodyStandardWeightKg());
        stmt.bindDouble(29, entity.getControlWeightKg());
        stmt.bindDouble(30, entity.getFatControlKg());
        stmt.bindDouble(31, entity.getBodyMuscleControl());
        stmt.bindLong(32, entity.getFatGrade());
        stmt.bindLong(33, entity.getBodyHealth());
        stmt.bindDouble(34, entity.getVfPercentage());
        stmt.bindLong(35, entity.getBodyAge());
        stmt.bindLong(36, entity.getBodyScore());
        stmt.bindLong(37, entity.getBodyType());
        stmt.bindLong(38, entity.getHeartRate());
        stmt.bindLong(39, entity.getFootLen());
        stmt.bindLong(40, entity.getUserModel());
        stmt.bindLong(41, entity.getZ100KhzLeftArmEnCode());
        stmt.bindLong(42, entity.getZ100KhzLeftLegEnCode());
        stmt.bindLong(43, entity.getZ100KhzRightArmEnCode());
        stmt.bindLong(44, entity.getZ100KhzRightLegEnCode());
        stmt.bindLong(45, entity.getZ100KhzTrunkEnCode());
        stmt.bindLong(46, entity.getZ20KhzLeftArmEnCode());
        stmt.bindLong(47, entity.getZ20KhzLeftLegEnCode());
        stmt.bindLong(48, entity.getZ20KhzRightArmEnCode());
        stmt.bindLong(49, entity.getZ20KhzRightLegEnCode());
        stmt.bindLong(50, entity.getZ20KhzTrunkEnCode());
        // Floats are widened to double here as well, so either overload stores the same REAL
        // value.
        stmt.bindDouble(51, entity.getZTwoLegsDeCode());
        stmt.bindDouble(52, entity.getZ100KhzLeftArmDeCode());
        stmt.bindDouble(53, entity.getZ100KhzLeftLegDeCode());
        stmt.bindDouble(54, entity.getZ100KhzRightArmDeCode());
        stmt.bindDouble(55, entity.getZ100KhzRightLegDeCode());
        stmt.bindDouble(56, entity.getZ100KhzTrunkDeCode());
        stmt.bindDouble(57, entity.getZ20KhzLeftArmDeCode());
        stmt.bindDouble(58, entity.getZ20KhzLeftLegDeCode());
        stmt.bindDouble(59, entity.getZ20KhzRightArmDeCode());
        stmt.bindDouble(60, entity.getZ20KhzRightLegDeCode());
        stmt.bindDouble(61, entity.getZ20KhzTrunkDeCode());
        stmt.bindLong(62, entity.getImpedance100EnCode());
        stmt.bindDouble(63, entity.getImpedance100DeCode());
        stmt.bindDouble(64, entity.getWaterKg());
        stmt.bindDouble(65, entity.getProteinKg());
        stmt.bindDouble(66, entity.getBodyFatSubCutKg());
        stmt.bindDouble(67, entity.getCellMassKg());
        stmt.bindLong(68, entity.getDCI());
        stmt.bindDouble(69, entity.getMineralKg());
        stmt.bindDouble(70, entity.getObesity());
        stmt.bindDouble(71, entity.getWaterECWKg());
        stmt.bindDouble(72, entity.getWaterICWKg());
        stmt.bindDouble(73, entity.getBodyFatKgLeftArm());
        stmt.bindDouble(74, entity.getBodyFatKgLeftLeg());
        stmt.bindDouble(75, entity.getBodyFatKgRightArm());
        stmt.bindDouble(76, entity.getBodyFatKgRightLeg());
        stmt.bindDouble(77, entity.getBodyFatKgTrunk());
        stmt.bindDouble(78, entity.getBodyFatRateLeftArm());
        stmt.bindDouble(79, entity.getBodyFatRateLeftLeg());
        stmt.bindDouble(80, entity.getBodyFatRateRightArm());
        stmt.bindDouble(81, entity.getBodyFatRateRightLeg());
        stmt.bindDouble(82, entity.getBodyFatRateTrunk());
        stmt.bindDouble(83, entity.getMuscleKgLeftArm());
        stmt.bindDouble(84, entity.getMuscleKgLeftLeg());
        stmt.bindDouble(85, entity.getMuscleKgRightArm());
        stmt.bindDouble(86, entity.getMuscleKgRightLeg());
        stmt.bindDouble(87, entity.getMuscleKgTrunk());
        // errorType, parameter 88, comes before the nullable SDKVersion, calculateVersion and
        // deviceMac at parameters 89 to 91.
        stmt.bindLong(88, entity.getErrorType());
 
        String SDKVersion = entity.getSDKVersion();
        if (SDKVersion != null) {
            stmt.bindString(89, SDKVersion);
        }
 
        String calculateVersion = entity.getCalculateVersion();
        if (calculateVersion != null) {
            stmt.bindString(90, calculateVersion);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(91, deviceMac);
        }
        stmt.bindLong(92, entity.getDeviceCalcuteType());
        stmt.bindDouble(93, entity.getSkeletalMuscleKg());
        stmt.bindDouble(94, entity.getSmi());
        stmt.bindDouble(95, entity.getWhr());
        stmt.bindDouble(96, entity.getMuscleRateLeftArm());
        stmt.bindDouble(97, entity.getMuscleRateLeftLeg());
        stmt.bindDouble(98, entity.getMuscleRateRightArm());
        stmt.bindDouble(99, entity.getMuscleRateRightLeg());
        stmt.bindDouble(100, entity.getMuscleRateTrunk());
        // The level ints take parameters 101 to 116 here, exactly as in the other overload.
        stmt.bindLong(101, entity.getRightArmMuscleLevel());
        stmt.bindLong(102, entity.getLeftArmMuscleLevel());
        stmt.bindLong(103, entity.getTrunkMuscleLevel());
        stmt.bindLong(104, entity.getRightLegMuscleLevel());
        stmt.bindLong(105, entity.getLeftLegMuscleLevel());
        stmt.bindLong(106, entity.getRightArmFatLevel());
        stmt.bindLong(107, entity.getLeftArmFatLevel());
        stmt.bindLong(108, entity.getTrunkFatLevel());
        stmt.bindLong(109, entity.getRightLegFatLevel());
        stmt.bindLong(110, entity.getLeftLegFatLevel());
        stmt.bindLong(111, entity.getBalanceArmsLevel());
        stmt.bindLong(112, entity.getBalanceLegsLevel());
        stmt.bindLong(113, entity.getBalanceArmLegLevel());
        stmt.bindLong(114, entity.getBalanceFatArmsLevel());
        stmt.bindLong(115, entity.getBalanceFatLegsLevel());
        stmt.bindLong(116, entity.getBalanceFatArmLegLevel());
 
        String dataValueMap = entity.getDataValueMap();
        if (dataValueMap != null) {
            stmt.bindString(117, dataValueMap);
        }
        stmt.bindLong(118, entity.getStandardType());
        stmt.bindDouble(119, entity.getIdealWeight());
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(120, accountId);
        }
 
        String deviceSettingCode = entity.getDeviceSettingCode();
        if (deviceSettingCode != null) {
            stmt.bindString(121, deviceSettingCode);
        }
        stmt.bindLong(122, entity.getSpO2());
 
        // The final parameter, 123, must stay in step with the column count in createTable.
        String ecgFileUrl = entity.getEcgFileUrl();
        if (ecgFileUrl != null) {
            stmt.bindString(123, ecgFileUrl);
        }
    }

    /**
     * Reads only the primary key from column offset + 0, where offset is the cursor index of this
     * entity's first column. The isNull check turns a NULL _id into null instead of a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new BodyFat from one cursor row, passing all 123 columns to the constructor by
     * position. Column offset + n must therefore match both the constructor's nth argument and the
     * type of Property n. With offset 0, weightKg comes from column 14; if this entity's columns
     * start at column 5 of a joined cursor, it comes from column 19.
     */
    @Override
    public BodyFat readEntity(Cursor cursor, int offset) {
        // Only the id and String columns are checked with isNull, since in this table only they
        // can hold NULL. The primitive columns are NOT NULL in the schema and are read straight
        // into int, long, float or double.
        BodyFat entity = new BodyFat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // infoId
            cursor.getInt(offset + 3), // sex
            cursor.getInt(offset + 4), // height
            cursor.getInt(offset + 5), // age
            cursor.getInt(offset + 6), // accuracyType
            cursor.getInt(offset + 7), // impedance
            cursor.getLong(offset + 8), // timestamp
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timeYYMMDD
            cursor.getInt(offset + 10), // standTime
            cursor.getInt(offset + 11), // dataType
            cursor.getInt(offset + 12), // flag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // dataKeyMap
            cursor.getDouble(offset + 14), // weightKg
            cursor.getDouble(offset + 15), // bmi
            cursor.getDouble(offset + 16), // fat
            cursor.getDouble(offset + 17), // bodyFatKg
            cursor.getDouble(offset + 18), // muscleKg
            cursor.getDouble(offset + 19), // musclePercentage
            cursor.getDouble(offset + 20), // visceralFat
            cursor.getInt(offset + 21), // bmr
            cursor.getDouble(offset + 22), // waterPercentage
            cursor.getDouble(offset + 23), // boneKg
            cursor.getDouble(offset + 24), // bonePercentage
            cursor.getDouble(offset + 25), // proteinPercentage
            cursor.getDouble(offset + 26), // loseFatWeightKg
            cursor.getDouble(offset + 27), // bodyStandardWeightKg
            cursor.getDouble(offset + 28), // controlWeightKg
            cursor.getDouble(offset + 29), // fatControlKg
            cursor.getDouble(offset + 30), // bodyMuscleControl
            cursor.getInt(offset + 31), // fatGrade
            cursor.getInt(offset + 32), // bodyHealth
            cursor.getDouble(offset + 33), // vfPercentage
            cursor.getInt(offset + 34), // bodyAge
            cursor.getInt(offset + 35), // bodyScore
            cursor.getInt(offset + 36), // bodyType
            cursor.getInt(offset + 37), // heartRate
            cursor.getInt(offset + 38), // footLen
            cursor.getInt(offset + 39), // userModel
            cursor.getLong(offset + 40), // z100KhzLeftArmEnCode
            cursor.getLong(offset + 41), // z100KhzLeftLegEnCode
            cursor.getLong(offset + 42), // z100KhzRightArmEnCode
            cursor.getLong(offset + 43), // z100KhzRightLegEnCode
            cursor.getLong(offset + 44), // z100KhzTrunkEnCode
            cursor.getLong(offset + 45), // z20KhzLeftArmEnCode
            cursor.getLong(offset + 46), // z20KhzLeftLegEnCode
            cursor.getLong(offset + 47), // z20KhzRightArmEnCode
            cursor.getLong(offset + 48), // z20KhzRightLegEnCode
            cursor.getLong(offset + 49), // z20KhzTrunkEnCode
            cursor.getFloat(offset + 50), // zTwoLegsDeCode
            cursor.getFloat(offset + 51), // z100KhzLeftArmDeCode
            cursor.getFloat(offset + 52), // z100KhzLeftLegDeCode
            cursor.getFloat(offset + 53), // z100KhzRightArmDeCode
            cursor.getFloat(offset + 54), // z100KhzRightLegDeCode
            cursor.getFloat(offset + 55), // z100KhzTrunkDeCode
            cursor.getFloat(offset + 56), // z20KhzLeftArmDeCode
            cursor.getFloat(offset + 57), // z20KhzLeftLegDeCode
            cursor.getFloat(offset + 58), // z20KhzRightArmDeCode
            cursor.getFloat(offset + 59), // z20KhzRightLegDeCode
            cursor.getFloat(offset + 60), // z20KhzTrunkDeCode
            cursor.getLong(offset + 61), // impedance100EnCode
            cursor.getFloat(offset + 62), // impedance100DeCode
            cursor.getDouble(offset + 63), // waterKg
            cursor.getDouble(offset + 64), // proteinKg
            cursor.getDouble(offset + 65), // bodyFatSubCutKg
            cursor.getDouble(offset + 66), // cellMassKg
            cursor.getInt(offset + 67), // dCI
            cursor.getDouble(offset + 68), // mineralKg
            cursor.getDouble(offset + 69), // obesity
            cursor.getDouble(offset + 70), // waterECWKg
            cursor.getDouble(offset + 71), // waterICWKg
            cursor.getDouble(offset + 72), // bodyFatKgLeftArm
            cursor.getDouble(offset + 73), // bodyFatKgLeftLeg
            cursor.getDouble(offset + 74), // bodyFatKgRightArm
            cursor.getDouble(offset + 75), // bodyFatKgRightLeg
            cursor.getDouble(offset + 76), // bodyFatKgTrunk
            cursor.getDouble(offset + 77), // bodyFatRateLeftArm
            cursor.getDouble(offset + 78), // bodyFatRateLeftLeg
            cursor.getDouble(offset + 79), // bodyFatRateRightArm
            cursor.getDouble(offset + 80), // bodyFatRateRightLeg
            cursor.getDouble(offset + 81), // bodyFatRateTrunk
            cursor.getDouble(offset + 82), // muscleKgLeftArm
            cursor.getDouble(offset + 83), // muscleKgLeftLeg
            cursor.getDouble(offset + 84), // muscleKgRightArm
            cursor.getDouble(offset + 85), // muscleKgRightLeg
            cursor.getDouble(offset + 86), // muscleKgTrunk
            cursor.getInt(offset + 87), // errorType
            cursor.isNull(offset + 88) ? null : cursor.getString(offset + 88), // SDKVersion
            cursor.isNull(offset + 89) ? null : cursor.getString(offset + 89), // calculateVersion
            cursor.isNull(offset + 90) ? null : cursor.getString(offset + 90), // deviceMac
            cursor.getInt(offset + 91), // deviceCalcuteType
            cursor.getDouble(offset + 92), // skeletalMuscleKg
            cursor.getDouble(offset + 93), // smi
            cursor.getDouble(offset + 94), // whr
            cursor.getDouble(offset + 95), // muscleRateLeftArm
            cursor.getDouble(offset + 96), // muscleRateLeftLeg
            cursor.getDouble(offset + 97), // muscleRateRightArm
            cursor.getDouble(offset + 98), // muscleRateRightLeg
            cursor.getDouble(offset + 99), // muscleRateTrunk
            cursor.getInt(offset + 100), // rightArmMuscleLevel
            cursor.getInt(offset + 101), // leftArmMuscleLevel
            cursor.getInt(offset + 102), // trunkMuscleLevel
            cursor.getInt(offset + 103), // rightLegMuscleLevel
            cursor.getInt(offset + 104), // leftLegMuscleLevel
            cursor.getInt(offset + 105), // rightArmFatLevel
            cursor.getInt(offset + 106), // leftArmFatLevel
            cursor.getInt(offset + 107), // trunkFatLevel
            cursor.getInt(offset + 108), // rightLegFatLevel
            cursor.getInt(offset + 109), // leftLegFatLevel
            cursor.getInt(offset + 110), // balanceArmsLevel
            cursor.getInt(offset + 111), // balanceLegsLevel
            cursor.getInt(offset + 112), // balanceArmLegLevel
            cursor.getInt(offset + 113), // balanceFatArmsLevel
            cursor.getInt(offset + 114), // balanceFatLegsLevel
            cursor.getInt(offset + 115), // balanceFatArmLegLevel
            cursor.isNull(offset + 116) ? null : cursor.getString(offset + 116), // dataValueMap
            cursor.getInt(offset + 117), // standardType
            cursor.getDouble(offset + 118), // idealWeight
            cursor.isNull(offset + 119) ? null : cursor.getString(offset + 119), // accountId
            cursor.isNull(offset + 120) ? null : cursor.getString(offset + 120), // deviceSettingCode
            cursor.getInt(offset + 121), // spO2
            cursor.isNull(offset + 122) ? null : cursor.getString(offset + 122) // ecgFileUrl
        );
        // Returns the freshly built object. This method never reuses an existing entity, unlike
        // the three-argument readEntity below.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset, using the same column
     * order as the constructor call above. This form fills an object the caller already holds
     * instead of creating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, BodyFat entity, int offset) {
        // The id is overwritten too, so reading a row with a different _id changes which row this
        // object stands for.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A NULL infoId becomes null here, matching how the writers leave a null infoId unbound.
        entity.setInfoId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Primitive columns are read without a null check and rely on their NOT NULL constraints.
        entity.setSex(cursor.getInt(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setAge(cursor.getInt(offset + 5));
        entity.setAccuracyType(cursor.getInt(offset + 6));
        entity.setImpedance(cursor.getInt(offset + 7));
        // timestamp is read with getLong, so values beyond the int range survive.
        entity.setTimestamp(cursor.getLong(offset + 8));
        entity.setTimeYYMMDD(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStandTime(cursor.getInt(offset + 10));
        entity.setDataType(cursor.getInt(offset + 11));
        entity.setFlag(cursor.getInt(offset + 12));
        entity.setDataKeyMap(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // weightKg, at offset + 14, starts the double columns; with offset 0 it is cursor column
        // 14.
        entity.setWeightKg(cursor.getDouble(offset + 14));
        entity.setBmi(cursor.getDouble(offset + 15));
        entity.setFat(cursor.getDouble(offset + 16));
        entity.setBodyFatKg(cursor.getDouble(offset + 17));
        entity.setMuscleKg(cursor.getDouble(offset + 18));
        entity.setMusclePercentage(cursor.getDouble(offset + 19));
        entity.setVisceralFat(cursor.getDouble(offset + 20));
        // bmr is read back with getInt because its Property type is int.
        entity.setBmr(cursor.getInt(offset + 21));
        entity.setWaterPercentage(cursor.getDouble(offset + 22));
        entity.setBoneKg(cursor.getDouble(offset + 23));
        entity.setBonePercentage(cursor.getDouble(offset + 24));
        entity.setProteinPercentage(cursor.getDouble(offset + 25));
        entity.setLoseFatWeightKg(cursor.getDouble(offset + 26));
        entity.setBodyStandardWeightKg(cursor.getDouble(offset + 27));
        entity.setControlWeightKg(cursor.getDouble(offset + 28));
        entity.setFatControlKg(cursor.getDouble(offset + 29));
        entity.setBodyMuscleControl(cursor.getDouble(offset + 30));
        entity.setFatGrade(cursor.getInt(offset + 31));
        entity.setBodyHealth(cursor.getInt(offset + 32));
        entity.setVfPercentage(cursor.getDouble(offset + 33));
        entity.setBodyAge(cursor.getInt(offset + 34));
        entity.setBodyScore(cursor.getInt(offset + 35));
        entity.setBodyType(cursor.getInt(offset + 36));
        entity.setHeartRate(cursor.getInt(offset + 37));
        entity.setFootLen(cursor.getInt(offset + 38));
        entity.setUserModel(cursor.getInt(offset + 39));
        // The EnCode longs come from offsets 40 to 49 through getLong.
        entity.setZ100KhzLeftArmEnCode(cursor.getLong(offset + 40));
        entity.setZ100KhzLeftLegEnCode(cursor.getLong(offset + 41));
        entity.setZ100KhzRightArmEnCode(cursor.getLong(offset + 42));
        entity.setZ100KhzRightLegEnCode(cursor.getLong(offset + 43));
        entity.setZ100KhzTrunkEnCode(cursor.getLong(offset + 44));
        entity.setZ20KhzLeftArmEnCode(cursor.getLong(offset + 45));
        entity.setZ20KhzLeftLegEnCode(cursor.getLong(offset + 46));
        entity.setZ20KhzRightArmEnCode(cursor.getLong(offset + 47));
        entity.setZ20KhzRightLegEnCode(cursor.getLong(offset + 48));
        entity.setZ20KhzTrunkEnCode(cursor.getLong(offset + 49));
        // The DeCode floats at offsets 50 to 60 are narrowed from REAL with getFloat. This returns
        // the float that was widened on write.
        entity.setZTwoLegsDeCode(cursor.getFloat(offset + 50));
        entity.setZ100KhzLeftArmDeCode(cursor.getFloat(offset + 51));
        entity.setZ100KhzLeftLegDeCode(cursor.getFloat(offset + 52));
        entity.setZ100KhzRightArmDeCode(cursor.getFloat(offset + 53));
        entity.setZ100KhzRightLegDeCode(cursor.getFloat(offset + 54));
        entity.setZ100KhzTrunkDeCode(cursor.getFloat(offset + 55));
        entity.setZ20KhzLeftArmDeCode(cursor.getFloat(offset + 56));
        entity.setZ20KhzLeftLegDeCode(cursor.getFloat(offset + 57));
        entity.setZ20KhzRightArmDeCode(cursor.getFloat(offset + 58));
        entity.setZ20KhzRightLegDeCode(cursor.getFloat(offset + 59));
        entity.setZ20KhzTrunkDeCode(cursor.getFloat(offset + 60));
        entity.setImpedance100EnCode(cursor.getLong(offset + 61));
        // impedance100DeCode is also a float read with getFloat, right after its long EnCode
        // partner at offset 61.
        entity.setImpedance100DeCode(cursor.getFloat(offset + 62));
        entity.setWaterKg(cursor.getDouble(offset + 63));
        entity.setProteinKg(cursor.getDouble(offset + 64));
        entity.setBodyFatSubCutKg(cursor.getDouble(offset + 65));
        entity.setCellMassKg(cursor.getDouble(offset + 66));
        // dCI is an int read at offset 67, between double columns.
        entity.setDCI(cursor.getInt(offset + 67));
        entity.setMineralKg(cursor.getDouble(offset + 68));
        entity.setObesity(cursor.getDouble(offset + 69));
        entity.setWaterECWKg(cursor.getDouble(offset + 70));
        entity.setWaterICWKg(cursor.getDouble(offset + 71));
        entity.setBodyFatKgLeftArm(cursor.getDouble(offset + 72));
        entity.setBodyFatKgLeftLeg(cursor.getDouble(offset + 73));
        entity.setBodyFatKgRightArm(cursor.getDouble(offset + 74));
        entity.setBodyFatKgRightLeg(cursor.getDouble(offset + 75));
        entity.setBodyFatKgTrunk(cursor.getDouble(offset + 76));
        entity.setBodyFatRateLeftArm(cursor.getDouble(offset + 77));
        entity.setBodyFatRateLeftLeg(cursor.getDouble(offset + 78));
        entity.setBodyFatRateRightArm(cursor.getDouble(offset + 79));
        entity.setBodyFatRateRightLeg(cursor.getDouble(offset + 80));
        entity.setBodyFatRateTrunk(cursor.getDouble(offset + 81));
        entity.setMuscleKgLeftArm(cursor.getDouble(offset + 82));
        entity.setMuscleKgLeftLeg(cursor.getDouble(offset + 83));
        entity.setMuscleKgRightArm(cursor.getDouble(offset + 84));
        entity.setMuscleKgRightLeg(cursor.getDouble(offset + 85));
        entity.setMuscleKgTrunk(cursor.getDouble(offset + 86));
        entity.setErrorType(cursor.getInt(offset + 87));
        // SDKVersion, calculateVersion and deviceMac, at offsets 88 to 90, are the nullable
        // Strings in this stretch.
        entity.setSDKVersion(cursor.isNull(offset + 88) ? null : cursor.getString(offset + 88));
        entity.setCalculateVersion(cursor.isNull(offset + 89) ? null : cursor.getString(offset + 89));
        entity.setDeviceMac(cursor.isNull(offset + 90) ? null : cursor.getString(offset + 90));
        entity.setDeviceCalcuteType(cursor.getInt(offset + 91));
        entity.setSkeletalMuscleKg(cursor.getDouble(offset + 92));
        entity.setSmi(cursor.getDouble(offset + 93));
        entity.setWhr(cursor.getDouble(offset + 94));
        entity.setMuscleRateLeftArm(cursor.getDouble(offset + 95));
        entity.setMuscleRateLeftLeg(cursor.getDouble(offset + 96));
        entity.setMuscleRateRightArm(cursor.getDouble(offset + 97));
        entity.setMuscleRateRightLeg(cursor.getDouble(offset + 98));
        entity.setMuscleRateTrunk(cursor.getDouble(offset + 99));
        // The level ints run from offset 100 to 115.
        entity.setRightArmMuscleLevel(cursor.getInt(offset + 100));
        entity.setLeftArmMuscleLevel(cursor.getInt(offset + 101));
        entity.setTrunkMuscleLevel(cursor.getInt(offset + 102));
        entity.setRightLegMuscleLevel(cursor.getInt(offset + 103));
        entity.setLeftLegMuscleLevel(cursor.getInt(offset + 104));
        entity.setRightArmFatLevel(cursor.getInt(offset + 105));
        entity.setLeftArmFatLevel(cursor.getInt(offset + 106));
        entity.setTrunkFatLevel(cursor.getInt(offset + 107));
        entity.setRightLegFatLevel(cursor.getInt(offset + 108));
        entity.setLeftLegFatLevel(cursor.getInt(offset + 109));
        entity.setBalanceArmsLevel(cursor.getInt(offset + 110));
        entity.setBalanceLegsLevel(cursor.getInt(offset + 111));
        entity.setBalanceArmLegLevel(cursor.getInt(offset + 112));
        entity.setBalanceFatArmsLevel(cursor.getInt(offset + 113));
        entity.setBalanceFatLegsLevel(cursor.getInt(offset + 114));
        entity.setBalanceFatArmLegLevel(cursor.getInt(offset + 115));
        // dataValueMap, at offset 116, may be NULL and is then set to null.
        entity.setDataValueMap(cursor.isNull(offset + 116) ? null : cursor.getString(offset + 116));
        entity.setStandardType(cursor.getInt(offset + 117));
        entity.setIdealWeight(cursor.getDouble(offset + 118));
        entity.setAccountId(cursor.isNull(offset + 119) ? null : cursor.getString(offset + 119));
        entity.setDeviceSettingCode(cursor.isNull(offset + 120) ? null : cursor.getString(offset + 120));
        // spO2, at offset 121, is the last primitive column.
        entity.setSpO2(cursor.getInt(offset + 121));
        // ecgFileUrl, at offset 122, is the final column read. A new property must add its setter
        // after this line, using offset 123.
        entity.setEcgFileUrl(cursor.isNull(offset + 122) ? null : cursor.getString(offset + 122));
     }
    
    /**
     * AbstractDao calls this after an insert with the row id SQLite returned. Since _id is an
     * INTEGER PRIMARY KEY, that row id is the _id value. For example, an entity inserted with a
     * null id that gets row id 7 ends up with id 7, and 7 is also returned as its key.
     */
    @Override
    public final Long updateKeyAfterInsert(BodyFat entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields null instead of throwing, and an unsaved entity yields its null id.
     */
    @Override
    public Long getKey(BodyFat entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already has a primary key. Unlike getKey, it calls getId
     * directly, so the entity passed in must not be null.
     */
    @Override
    public boolean hasKey(BodyFat entity) {
        return entity.getId() != null;
    }

    /**
     * Declares BodyFat objects changeable in place. The setter-based readEntity and
     * updateKeyAfterInsert above both modify an existing entity.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
