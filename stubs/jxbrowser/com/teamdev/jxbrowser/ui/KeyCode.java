// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.ui;

/** Código de tecla con el número de tecla virtual de Windows (13 Enter, 8 Retroceso...). */
public final class KeyCode {

    /**
     * These constants are the only shared instances, but unlike the library enum this stub has no
     * values() or valueOf(String), so code that lists keys or looks one up by name works only
     * against JxBrowser.
     */
    public static final KeyCode KEY_CODE_RETURN = new KeyCode(13);
    public static final KeyCode KEY_CODE_BACK = new KeyCode(8);
    public static final KeyCode KEY_CODE_TAB = new KeyCode(9);
    public static final KeyCode KEY_CODE_CANCEL = new KeyCode(3);
    public static final KeyCode KEY_CODE_CLEAR = new KeyCode(12);
    public static final KeyCode KEY_CODE_CONTROL = new KeyCode(17);
    public static final KeyCode KEY_CODE_MENU = new KeyCode(18);
    public static final KeyCode KEY_CODE_SHIFT = new KeyCode(16);
    public static final KeyCode KEY_CODE_LSHIFT = new KeyCode(160);
    public static final KeyCode KEY_CODE_RSHIFT = new KeyCode(161);
    public static final KeyCode KEY_CODE_PAUSE = new KeyCode(19);
    public static final KeyCode KEY_CODE_CAPITAL = new KeyCode(20);
    public static final KeyCode KEY_CODE_ESCAPE = new KeyCode(27);
    public static final KeyCode KEY_CODE_SPACE = new KeyCode(32);
    public static final KeyCode KEY_CODE_PRIOR = new KeyCode(33);
    public static final KeyCode KEY_CODE_NEXT = new KeyCode(34);
    public static final KeyCode KEY_CODE_END = new KeyCode(35);
    public static final KeyCode KEY_CODE_HOME = new KeyCode(36);
    public static final KeyCode KEY_CODE_LEFT = new KeyCode(37);
    public static final KeyCode KEY_CODE_UP = new KeyCode(38);
    public static final KeyCode KEY_CODE_RIGHT = new KeyCode(39);
    public static final KeyCode KEY_CODE_DOWN = new KeyCode(40);
    public static final KeyCode KEY_CODE_OEM_COMMA = new KeyCode(188);
    public static final KeyCode KEY_CODE_OEM_MINUS = new KeyCode(189);
    public static final KeyCode KEY_CODE_OEM_PERIOD = new KeyCode(190);
    public static final KeyCode KEY_CODE_0 = new KeyCode(48);
    public static final KeyCode KEY_CODE_1 = new KeyCode(49);
    public static final KeyCode KEY_CODE_2 = new KeyCode(50);
    public static final KeyCode KEY_CODE_3 = new KeyCode(51);
    public static final KeyCode KEY_CODE_4 = new KeyCode(52);
    public static final KeyCode KEY_CODE_5 = new KeyCode(53);
    public static final KeyCode KEY_CODE_6 = new KeyCode(54);
    public static final KeyCode KEY_CODE_7 = new KeyCode(55);
    public static final KeyCode KEY_CODE_8 = new KeyCode(56);
    public static final KeyCode KEY_CODE_9 = new KeyCode(57);
    public static final KeyCode KEY_CODE_A = new KeyCode(65);
    public static final KeyCode KEY_CODE_B = new KeyCode(66);
    public static final KeyCode KEY_CODE_C = new KeyCode(67);
    public static final KeyCode KEY_CODE_D = new KeyCode(68);
    public static final KeyCode KEY_CODE_E = new KeyCode(69);
    public static final KeyCode KEY_CODE_F = new KeyCode(70);
    public static final KeyCode KEY_CODE_G = new KeyCode(71);
    public static final KeyCode KEY_CODE_H = new KeyCode(72);
    public static final KeyCode KEY_CODE_I = new KeyCode(73);
    public static final KeyCode KEY_CODE_J = new KeyCode(74);
    public static final KeyCode KEY_CODE_K = new KeyCode(75);
    public static final KeyCode KEY_CODE_L = new KeyCode(76);
    public static final KeyCode KEY_CODE_M = new KeyCode(77);
    public static final KeyCode KEY_CODE_N = new KeyCode(78);
    public static final KeyCode KEY_CODE_O = new KeyCode(79);
    public static final KeyCode KEY_CODE_P = new KeyCode(80);
    public static final KeyCode KEY_CODE_Q = new KeyCode(81);
    public static final KeyCode KEY_CODE_R = new KeyCode(82);
    public static final KeyCode KEY_CODE_S = new KeyCode(83);
    public static final KeyCode KEY_CODE_T = new KeyCode(84);
    public static final KeyCode KEY_CODE_U = new KeyCode(85);
    public static final KeyCode KEY_CODE_V = new KeyCode(86);
    public static final KeyCode KEY_CODE_W = new KeyCode(87);
    public static final KeyCode KEY_CODE_X = new KeyCode(88);
    public static final KeyCode KEY_CODE_Y = new KeyCode(89);
    public static final KeyCode KEY_CODE_Z = new KeyCode(90);
    public static final KeyCode KEY_CODE_NUMPAD0 = new KeyCode(96);
    public static final KeyCode KEY_CODE_NUMPAD1 = new KeyCode(97);
    public static final KeyCode KEY_CODE_NUMPAD2 = new KeyCode(98);
    public static final KeyCode KEY_CODE_NUMPAD3 = new KeyCode(99);
    public static final KeyCode KEY_CODE_NUMPAD4 = new KeyCode(100);
    public static final KeyCode KEY_CODE_NUMPAD5 = new KeyCode(101);
    public static final KeyCode KEY_CODE_NUMPAD6 = new KeyCode(102);
    public static final KeyCode KEY_CODE_NUMPAD7 = new KeyCode(103);
    public static final KeyCode KEY_CODE_NUMPAD8 = new KeyCode(104);
    public static final KeyCode KEY_CODE_NUMPAD9 = new KeyCode(105);
    public static final KeyCode KEY_CODE_MULTIPLY = new KeyCode(106);
    public static final KeyCode KEY_CODE_ADD = new KeyCode(107);
    public static final KeyCode KEY_CODE_SEPARATOR = new KeyCode(108);
    public static final KeyCode KEY_CODE_SUBTRACT = new KeyCode(109);
    public static final KeyCode KEY_CODE_DECIMAL = new KeyCode(110);
    public static final KeyCode KEY_CODE_DIVIDE = new KeyCode(111);
    public static final KeyCode KEY_CODE_DELETE = new KeyCode(46);
    public static final KeyCode KEY_CODE_NUMLOCK = new KeyCode(144);
    public static final KeyCode KEY_CODE_SCROLL = new KeyCode(145);
    public static final KeyCode KEY_CODE_F1 = new KeyCode(112);
    public static final KeyCode KEY_CODE_F2 = new KeyCode(113);
    public static final KeyCode KEY_CODE_F3 = new KeyCode(114);
    public static final KeyCode KEY_CODE_F4 = new KeyCode(115);
    public static final KeyCode KEY_CODE_F5 = new KeyCode(116);
    public static final KeyCode KEY_CODE_F6 = new KeyCode(117);
    public static final KeyCode KEY_CODE_F7 = new KeyCode(118);
    public static final KeyCode KEY_CODE_F8 = new KeyCode(119);
    public static final KeyCode KEY_CODE_F9 = new KeyCode(120);
    public static final KeyCode KEY_CODE_F10 = new KeyCode(121);
    public static final KeyCode KEY_CODE_F11 = new KeyCode(122);
    public static final KeyCode KEY_CODE_F12 = new KeyCode(123);
    public static final KeyCode KEY_CODE_F13 = new KeyCode(124);
    public static final KeyCode KEY_CODE_F14 = new KeyCode(125);
    public static final KeyCode KEY_CODE_F15 = new KeyCode(126);
    public static final KeyCode KEY_CODE_F16 = new KeyCode(127);
    public static final KeyCode KEY_CODE_F17 = new KeyCode(128);
    public static final KeyCode KEY_CODE_F18 = new KeyCode(129);
    public static final KeyCode KEY_CODE_F19 = new KeyCode(130);
    public static final KeyCode KEY_CODE_F20 = new KeyCode(131);
    public static final KeyCode KEY_CODE_F21 = new KeyCode(132);
    public static final KeyCode KEY_CODE_F22 = new KeyCode(133);
    public static final KeyCode KEY_CODE_F23 = new KeyCode(134);
    public static final KeyCode KEY_CODE_F24 = new KeyCode(135);
    public static final KeyCode KEY_CODE_PRINT = new KeyCode(42);
    public static final KeyCode KEY_CODE_HELP = new KeyCode(47);
    public static final KeyCode KEY_CODE_INSERT = new KeyCode(45);
    public static final KeyCode KEY_CODE_LWIN = new KeyCode(91);
    public static final KeyCode KEY_CODE_RWIN = new KeyCode(92);
    public static final KeyCode KEY_CODE_FINAL = new KeyCode(24);
    public static final KeyCode KEY_CODE_CONVERT = new KeyCode(28);
    public static final KeyCode KEY_CODE_NONCONVERT = new KeyCode(29);
    public static final KeyCode KEY_CODE_ACCEPT = new KeyCode(30);
    public static final KeyCode KEY_CODE_MODECHANGE = new KeyCode(31);
    public static final KeyCode KEY_CODE_KANA = new KeyCode(21);
    public static final KeyCode KEY_CODE_KANJI = new KeyCode(25);

    private final int number;

    /**
     * Unlike the JxBrowser KeyCode, an enum with one constant per key, this stub is a class with a
     * public constructor and no equals or hashCode. So new KeyCode(13) is a different object from
     * KEY_CODE_RETURN, and equals between them is false; compare number() or getNumber() instead.
     * A switch over these constants, which works on the library enum, does not compile here.
     */
    public KeyCode(int number) {
        this.number = number;
    }

    public int number() { return number; }

    public int getNumber() { return number; }
}
