/*
 * Stage event codes for init, login, entered, trade and out, each with a start code and a success
 * code. getEventType reduces a longer code to its stage number, 1 to 5 in that order, or 9 when it
 * fits none.
 */
package com.galvafen.gamedata.model;

//监听事件类型
public enum MonitorType {
    MonitorTypeInitStart(1000),
    MonitorTypeInitSuccess(1200),
    MonitorTypeLoginStart(2000),
    MonitorTypeLoginSuccess(2200),
    MonitorTypeEnteredStart(3000),
    MonitorTypeEnteredSuccess(3050),
    MonitorTypeTradeStart(4000),
    MonitorTypeTradeSuccess(4050),
    MonitorTypeOutStart(5000),
    MonitorTypeOutSuccess(5050);

    private final int code;

    MonitorType(int code) {
        this.code = code;
    }

    public static int getEventType(int code) {
        // Integer division keeps the digits above the last four. For example, 20250000 gives 2025,
        // which lies between LoginStart 2000 and LoginSuccess 2200, so the result is 2.
        int eventCode = code / 10000;
        // Each test accepts start through success inclusive, for example 1000 to 1200 for stage 1.
        if (
                (MonitorTypeInitStart.getCode() < eventCode && MonitorTypeInitSuccess.getCode() > eventCode)
                || MonitorTypeInitStart.getCode() == eventCode
                        || MonitorTypeInitSuccess.getCode() == eventCode
        ) {
            return 1;
        }
        if (
                (MonitorTypeLoginStart.getCode() < eventCode && MonitorTypeLoginSuccess.getCode() > eventCode)
                        || MonitorTypeLoginStart.getCode() == eventCode
                        || MonitorTypeLoginSuccess.getCode() == eventCode
        ) {
            return 2;
        }
        if (
                (MonitorTypeEnteredStart.getCode() < eventCode && MonitorTypeEnteredSuccess.getCode() > eventCode)
                        || MonitorTypeEnteredStart.getCode() == eventCode
                        || MonitorTypeEnteredSuccess.getCode() == eventCode
        ) {
            return 3;
        }
        if (
                (MonitorTypeTradeStart.getCode() < eventCode && MonitorTypeTradeSuccess.getCode() > eventCode)
                        || MonitorTypeTradeStart.getCode() == eventCode
                        || MonitorTypeTradeSuccess.getCode() == eventCode
        ) {
            return 4;
        }
        if (
                (MonitorTypeOutStart.getCode() < eventCode && MonitorTypeOutSuccess.getCode() > eventCode)
                        || MonitorTypeOutStart.getCode() == eventCode
                        || MonitorTypeOutSuccess.getCode() == eventCode
        ) {
            return 5;
        }
        // Values in the gaps or outside all ranges land here. For example, eventCode 1500 lies
        // between 1200 and 2000, and any code below 10000000 divides to under 1000.
        return 9;
    }


    public int getCode() {
        return code;
    }


}
