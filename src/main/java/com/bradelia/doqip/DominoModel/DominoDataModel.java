package com.bradelia.doqip.DominoModel;

public class DominoDataModel {
    public static boolean Bollean1;
    public static boolean Bollean2;
    public static boolean Bollean3;
    public static String String1;
    public static String String2;
    public static String String3;
    public static String String4;
}
