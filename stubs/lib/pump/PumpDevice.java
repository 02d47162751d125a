/*
 * Stand-in for the hormone infusion pump the app links to over BLE: a plain simulated device
 * written for this project from the app's commands and reply handlers (no vendor code or
 * documentation). It lives in package `pump`; the BLE library stand-in
 * (cn.com.heaton.blelibrary.ble.Ble) finds it in a scan and, while linked, hands it every write
 * (receive) and passes on what it sends (Radio). It keeps a small state of its own and infuses
 * by its plan as its clock passes each 15-minute slot (while switched on and not empty).
 *
 * Frames are bytes. A write is the 2-byte command then its data; a reply is 0x80, the command's
 * low byte, then the content (the app reads them as upper-case hex: backCode "80xx" + content).
 * Times are the pump clock as YY MM DD hh mm ss, one byte each, year - 2000 ("T" below).
 * Doses are in tenths of a ug.
 *
 *  cmd   data                      reply  content
 *  00F7  FF                        80F7   battery in percent, 1 byte
 *  00F4  FF                        80F4   drug left, 3 bytes big-endian, in thousandths of a ug
 *  00FA  n (record index, 0 =      80FA   T + dose 2 bytes little-endian; past the last record
 *        newest, 1 or 2 bytes)            "FF" (two characters: the app's end of the list)
 *  00F1  from to (app: 00 5F)      80F1   several packets of up to 16 slots: first last, then
 *                                         per slot: slot (1 byte) + dose (2 bytes big-endian);
 *                                         the last packet's "last" byte is `to` (5F)
 *  00FB  d (days back, 00 today)   80FB   T of that day at 00:00:00 + the day's total infused,
 *                                         2 bytes little-endian
 *  00F6  FF                        80F6   mute: 00 off, 01 on
 *  00F9  FF                        80F9   00 00 (reserved) + alarm record count, 1 byte
 *  00FC  n (alarm index, 0 =       80FC   T + alarm code 2 bytes little-endian (10 blocked,
 *        newest)                          11 infusion off, 12 drug empty, 13 battery empty,
 *                                         14 over daily total, 15 filled, 16 reset); past the
 *                                         last record "FF"
 *  00F8  FF                        80F8   status, 1 byte: 01 running, 00 infusion off, 02..0F
 *                                         alarms as MainFragment lists them
 *  00F3  FF                        80F3   switch: 00 off, 01 on
 *  0003  AA on / 55 off            8003   00 done; 08 confirm on the pump (confirm flag set; a
 *                                         later 8003 00 follows confirmOnPump()); 01 refused
 *                                         (refuse flag set or other data)
 *  0005  01 mute / 00 unmute       8005   as 0003
 *  0001  header: CC|00 dur dose    8001   header: 08 send the points (CC), 00 stored (00: the
 *          dur = minutes between             whole plan is this frame), 01 refused (refuse
 *          doses, dose 2 bytes BE            flag or dur 0);
 *        point: count|EE slot dose          point: 08 next, 00 stored (EE, the last point),
 *          slot 0..95 (15 minutes)           01 refused (refuse-points flag or slot out of range)
 *        A header sets every slot a dose falls in (minute 0, dur, 2*dur, ...); a point sets its
 *        slot. The stored slots are what 00F1 reads back.
 *  other any                       80xx   FF
 *
 * Tests set the state through the static setters below (reset() restores the defaults: battery
 * 80 %, 300 ug, hourly plan of 2.0 ug, running, not muted, switched on, one "filled" alarm at
 * today's 00:00, and today's doses up to now as history).
 */
package pump;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class PumpDevice {

    public static final String MAC = "D4:36:39:5A:01:7E";
    public static final String NAME = "HPump-017E";

    /** The pump's side of a link: what it sends, and the link's loss. */
    public interface Radio {
        void send(byte[] packet);

        void lost();
    }

    private static final class Entry {
        final long time;
        final int value;

        Entry(long time, int value) {
            this.time = time;
            this.value = value;
        }
    }

    private static final int MAX_RECORDS = 255;
    private static final int SLOTS_PER_PACKET = 16;

    private static final int[] plan = new int[96];
    private static final List<Entry> records = new ArrayList<>();  // newest first
    private static final List<Entry> alarms = new ArrayList<>();   // newest first
    private static int battery;
    private static int drug;
    private static int status;
    private static boolean mute;
    private static boolean switchOn;
    private static boolean confirmFlag;
    private static boolean refuseFlag;
    private static boolean refusePointsFlag;
    private static boolean inRange;
    private static long clockOffset;
    private static long lastTick;
    private static int[] pendingPlan;
    private static int pendingCmd = -1;
    private static boolean pendingValue;
    private static Radio radio;
    private static String address;

    static {
        reset();
    }

    private PumpDevice() {
    }

    // ---- the link ----

    /** Its address: MAC unless a test set another. */
    public static synchronized String address() {
        return address;
    }

    public static synchronized boolean isInRange() {
        return inRange;
    }

    public static byte[] advertisement() {
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] ad = new byte[name.length + 2];
        ad[0] = (byte) (name.length + 1);
        ad[1] = 0x09;
        System.arraycopy(name, 0, ad, 2, name.length);
        return ad;
    }

    public static synchronized void attach(Radio r) {
        radio = r;
    }

    public static synchronized void detach() {
        radio = null;
        pendingPlan = null;
        pendingCmd = -1;
    }

    /** One frame written by the app. */
    public static synchronized void receive(byte[] frame) {
        if (frame.length < 2) {
            return;
        }
        tick();
        int cmd = ((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF);
        byte[] data = Arrays.copyOfRange(frame, 2, frame.length);
        int arg = 0;
        for (byte b : data) {
            arg = (arg << 8) | (b & 0xFF);
        }
        String code = "80" + hex(cmd);
        switch (cmd) {
            case 0x00F7:
                reply(code, hex(battery));
                break;
            case 0x00F4:
                reply(code, hex(drug >> 16) + hex(drug >> 8) + hex(drug));
                break;
            case 0x00FA:
                reply(code, data.length <= 2 && arg < records.size() ? record(records.get(arg)) : "FF");
                break;
            case 0x00F1:
                sendPlan(code, data.length > 0 ? data[0] & 0xFF : 0, data.length > 1 ? data[1] & 0xFF : 95);
                break;
            case 0x00FB:
                reply(code, dailyTotal(arg));
                break;
            case 0x00F6:
                reply(code, mute ? "01" : "00");
                break;
            case 0x00F9:
                reply(code, "0000" + hex(alarms.size()));
                break;
            case 0x00FC:
                reply(code, data.length <= 2 && arg < alarms.size() ? record(alarms.get(arg)) : "FF");
                break;
            case 0x00F8:
                reply(code, hex(status));
                break;
            case 0x00F3:
                reply(code, switchOn ? "01" : "00");
                break;
            case 0x0003:
                setting(cmd, data, 0xAA, 0x55);
                break;
            case 0x0005:
                setting(cmd, data, 0x01, 0x00);
                break;
            case 0x0001:
                reply(code, planFrame(data));
                break;
            default:
                reply(code, "FF");
                break;
        }
    }

    // ---- the commands ----

    private static void sendPlan(String code, int from, int to) {
        to = Math.min(to, 95);
        if (from > to) {
            reply(code, hex(from) + hex(to));
            return;
        }
        for (int start = from; start <= to; start += SLOTS_PER_PACKET) {
            int end = Math.min(start + SLOTS_PER_PACKET - 1, to);
            StringBuilder sb = new StringBuilder(hex(start)).append(hex(end));
            for (int i = start; i <= end; i++) {
                sb.append(hex(i)).append(hex(plan[i] >> 8)).append(hex(plan[i]));
            }
            reply(code, sb.toString());
        }
    }

    private static String dailyTotal(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(now()));
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        long start = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        long end = c.getTimeInMillis();
        int total = 0;
        for (Entry e : records) {
            if (e.time >= start && e.time < end) {
                total += e.value;
            }
        }
        return record(new Entry(start, Math.min(total, 0xFFFF)));
    }

    private static void setting(int cmd, byte[] data, int on, int off) {
        int v = data.length == 1 ? data[0] & 0xFF : -1;
        String code = "80" + hex(cmd);
        if (refuseFlag || (v != on && v != off)) {
            reply(code, "01");
        } else if (confirmFlag) {
            pendingCmd = cmd;
            pendingValue = v == on;
            reply(code, "08");
        } else {
            apply(cmd, v == on);
            reply(code, "00");
        }
    }

    private static void apply(int cmd, boolean value) {
        if (cmd == 0x0005) {
            mute = value;
        } else if (value != switchOn) {
            switchOn = value;
            if (value) {
                lastTick = now();
                if (status == 0) {
                    status = 1;
                }
            } else {
                status = 0;
                addNewest(alarms, new Entry(now(), 0x11));
            }
        }
    }

    private static String planFrame(byte[] data) {
        if (data.length != 4) {
            return "01";
        }
        int first = data[0] & 0xFF;
        int second = data[1] & 0xFF;
        int dose = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        // Point frames start with their (non-zero) count or EE; a header with CC or 00.
        if (pendingPlan == null || first == 0xCC || first == 0x00) {
            pendingPlan = null;
            if (refuseFlag || second == 0) {
                return "01";
            }
            int[] slots = new int[96];
            for (int minute = 0; minute < 1440; minute += second) {
                slots[minute / 15] += dose;
            }
            if (first == 0x00) {
                System.arraycopy(slots, 0, plan, 0, 96);
                return "00";
            }
            pendingPlan = slots;
            return "08";
        }
        if (refusePointsFlag || second > 95) {
            pendingPlan = null;
            return "01";
        }
        pendingPlan[second] = dose;
        if (first == 0xEE) {
            System.arraycopy(pendingPlan, 0, plan, 0, 96);
            pendingPlan = null;
            return "00";
        }
        return "08";
    }

    // ---- time and infusion ----

    private static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Gives the plan's doses of every slot start passed since the last tick (at most 3 days). */
    private static void tick() {
        long now = now();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.max(lastTick, now - 3 * 24 * 3600 * 1000L));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 15 * 15);
        for (; c.getTimeInMillis() <= now; c.add(Calendar.MINUTE, 15)) {
            long t = c.getTimeInMillis();
            int dose = plan[c.get(Calendar.HOUR_OF_DAY) * 4 + c.get(Calendar.MINUTE) / 15];
            if (t <= lastTick || !switchOn || drug <= 0 || dose <= 0) {
                continue;
            }
            drug = Math.max(0, drug - dose * 100);
            addNewest(records, new Entry(t, dose));
            if (drug == 0) {
                status = 6;
                addNewest(alarms, new Entry(t, 0x12));
            }
        }
        lastTick = Math.max(lastTick, now);
    }

    // ---- encoding ----

    private static String hex(int b) {
        return String.format("%02X", b & 0xFF);
    }

    private static String record(Entry e) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(e.time);
        return hex(c.get(Calendar.YEAR) - 2000) + hex(c.get(Calendar.MONTH) + 1) + hex(c.get(Calendar.DAY_OF_MONTH))
                + hex(c.get(Calendar.HOUR_OF_DAY)) + hex(c.get(Calendar.MINUTE)) + hex(c.get(Calendar.SECOND))
                + hex(e.value) + hex(e.value >> 8);
    }

    private static void reply(String code, String content) {
        if (radio == null) {
            return;
        }
        String h = code + content;
        byte[] packet = new byte[h.length() / 2];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        radio.send(packet);
    }

    private static void addNewest(List<Entry> list, Entry e) {
        int i = 0;
        while (i < list.size() && list.get(i).time > e.time) {
            i++;
        }
        list.add(i, e);
        while (list.size() > MAX_RECORDS) {
            list.remove(list.size() - 1);
        }
    }

    // ---- for tests ----

    /** Restores the default state (the link, if any, stays). */
    public static synchronized void reset() {
        battery = 80;
        drug = 300000;
        status = 1;
        mute = false;
        switchOn = true;
        confirmFlag = false;
        refuseFlag = false;
        refusePointsFlag = false;
        inRange = true;
        address = MAC;
        clockOffset = 0;
        pendingPlan = null;
        pendingCmd = -1;
        Arrays.fill(plan, 0);
        for (int i = 0; i < 96; i += 4) {
            plan[i] = 20;
        }
        records.clear();
        alarms.clear();
        long midnight = startOfDay(now());
        alarms.add(new Entry(midnight, 0x15));
        lastTick = midnight - 1;
    }

    /** Another address, e.g. one that no account on the shared backend has bound yet. */
    public static synchronized void setAddress(String mac) {
        address = mac;
    }

    public static synchronized void setBattery(int percent) {
        battery = percent;
    }

    /** Drug left in thousandths of a ug (what 00F4 answers). */
    public static synchronized void setDrug(int thousandths) {
        drug = Math.max(0, Math.min(thousandths, 0xFFFFFF));
    }

    /** The 00F8 status (0..15). */
    public static synchronized void setStatus(int value) {
        status = value;
    }

    public static synchronized void setMute(boolean value) {
        mute = value;
    }

    public static synchronized void setSwitchOn(boolean value) {
        switchOn = value;
    }

    /** While set, 0003 and 0005 answer 08 and wait for confirmOnPump(). */
    public static synchronized void setConfirmOnPump(boolean value) {
        confirmFlag = value;
    }

    /** While set, 0003, 0005 and 0001 headers are refused (01). */
    public static synchronized void setRefuse(boolean value) {
        refuseFlag = value;
    }

    /** While set, 0001 point frames are refused (01): the pump cancels a transfer partway. */
    public static synchronized void setRefusePoints(boolean value) {
        refusePointsFlag = value;
    }

    /** The user confirms the waiting 0003/0005 request on the pump: it is applied and answered 00. */
    public static synchronized void confirmOnPump() {
        if (pendingCmd < 0) {
            return;
        }
        int cmd = pendingCmd;
        pendingCmd = -1;
        apply(cmd, pendingValue);
        reply("80" + hex(cmd), "00");
    }

    /** Out of range, the pump is not found by scans and a link to it is lost. */
    public static synchronized void setInRange(boolean value) {
        inRange = value;
        if (!value && radio != null) {
            Radio r = radio;
            detach();
            r.lost();
        }
    }

    /** Sets the pump clock; slot starts it passes are infused at the next command. */
    public static synchronized void setTime(long millis) {
        clockOffset = millis - System.currentTimeMillis();
        lastTick = Math.min(lastTick, millis);
    }

    /** Removes the history; doses start again from now. */
    public static synchronized void clearRecords() {
        records.clear();
        lastTick = now();
    }

    public static synchronized void addRecord(long time, int doseTenths) {
        addNewest(records, new Entry(time, doseTenths));
    }

    public static synchronized void clearAlarms() {
        alarms.clear();
    }

    public static synchronized void addAlarm(long time, int code) {
        addNewest(alarms, new Entry(time, code));
    }

    /** The 96 slot doses in tenths of a ug. */
    public static synchronized void setPlan(int[] tenths) {
        System.arraycopy(tenths, 0, plan, 0, 96);
    }

    public static synchronized int[] getPlan() {
        return plan.clone();
    }

    public static synchronized boolean isMuted() {
        return mute;
    }

    public static synchronized boolean isSwitchOn() {
        return switchOn;
    }
}
