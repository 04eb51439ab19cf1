// Stand-in for the anti-addiction service of the function SDK (com.brimemex.fatigue): POST
// /sdkapi/preLogin, /sdkapi/roleLogin, /sdkapi/heartbeat and /sdkapi/saveUserIdentification, form
// posts signed with the app's key. It keeps each player's real-name identity (age and gender from
// the ID number) and today's play time (each heartbeat counts one interval), and answers the
// player's status from them: not certified players are held until they certify (unless the app's
// channel certifies them), minors play up to a daily limit, adults are free and need no heartbeat.
package server;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FatigueHandler extends LocalServer.Handler {
    /** Minutes between two heartbeats, and the play time a minor has a day. */
    public static final int HEARTBEAT_MINUTES = 5;
    public static final int MINOR_DAILY_MINUTES = 60;

    private static final Gson GSON = new Gson();
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    /** "appId/userId" -> the player */
    private static final Map<String, Player> PLAYERS = new ConcurrentHashMap<>();
    /** "appId/channelId" of the apps whose channel certifies the players */
    private static final Set<String> CHANNEL_CERTIFY = ConcurrentHashMap.newKeySet();

    private static final class Player {
        String realName;
        LocalDate birthday;
        int gender;
        LocalDate day = LocalDate.now();
        int minutesToday;

        synchronized void play(int minutes) {
            if (!day.equals(LocalDate.now())) {
                day = LocalDate.now();
                minutesToday = 0;
            }
            minutesToday += minutes;
        }
    }

    /** Whether the channel, not this service, certifies the players of an app on a channel. */
    public static void setChannelCertify(int appId, int channelId, boolean channel) {
        if (channel) {
            CHANNEL_CERTIFY.add(appId + "/" + channelId);
        } else {
            CHANNEL_CERTIFY.remove(appId + "/" + channelId);
        }
    }

    @Override
    protected String answer(LocalServer.Request request) {
        Map<String, String> form = request.form();
        String refusal = FunctionApps.refusal(form, true, "userId");
        if (refusal != null) {
            return refusal;
        }
        String userId = form.get("userId");
        Player player = PLAYERS.computeIfAbsent(form.get("appId") + "/" + userId, k -> new Player());
        switch (request.path) {
            case "/sdkapi/saveUserIdentification":
                return identify(form, player);
            case "/sdkapi/heartbeat":
                player.play(HEARTBEAT_MINUTES);
                return status(form, player);
            case "/sdkapi/preLogin":
            case "/sdkapi/roleLogin":
                return status(form, player);
            default:
                return FunctionApps.reply(404, "no such service");
        }
    }

    /** Keeps the player's identity (the first one that passes); answers the new status. */
    private String identify(Map<String, String> form, Player player) {
        String token = form.get("token");
        if (token == null || token.isEmpty()) {
            return FunctionApps.reply(300003, "登录已失效，请重新登录");
        }
        int code = certify(player, form.get("realName"), form.get("idNumber"));
        if (code == 300001) {
            return FunctionApps.reply(code, "姓名格式不正确");
        } else if (code == 300002) {
            return FunctionApps.reply(code, "身份证号码不正确");
        }
        return status(form, player);
    }

    /** A player certified before (as a test sets up): the name and ID number must pass as above. */
    public static void identify(int appId, String userId, String realName, String idNumber) {
        if (certify(PLAYERS.computeIfAbsent(appId + "/" + userId, k -> new Player()), realName, idNumber) != 0) {
            throw new IllegalArgumentException("not a valid identity: " + realName + " " + idNumber);
        }
    }

    private static int certify(Player player, String realName, String idNumber) {
        if (realName == null || !realName.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return 300001;
        }
        LocalDate birthday = birthday(idNumber);
        if (birthday == null) {
            return 300002;
        }
        synchronized (player) {
            if (player.realName == null) {
                player.realName = realName;
                player.birthday = birthday;
                player.gender = (idNumber.charAt(idNumber.length() == 18 ? 16 : 14) - '0') % 2 == 1 ? 1 : 2;
            }
        }
        return 0;
    }

    /** The birthday in a valid 18-digit (with its check character) or 15-digit ID number, else null. */
    private static LocalDate birthday(String id) {
        String date;
        if (id != null && id.matches("\\d{17}[\\dXx]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            if (ID_CHECKS.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
                return null;
            }
            date = id.substring(6, 14);
        } else if (id != null && id.matches("\\d{15}")) {
            date = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        try {
            LocalDate birthday = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
            return birthday.isAfter(LocalDate.now()) ? null : birthday;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private String status(Map<String, String> form, Player player) {
        boolean channel = CHANNEL_CERTIFY.contains(form.get("appId") + "/" + form.get("channelId"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("appId", Long.parseLong(form.get("appId")));
        result.put("userId", form.get("userId"));
        result.put("heartbeatInterval", HEARTBEAT_MINUTES);
        result.put("realNameAuthCategory", channel ? 1 : 2);
        if (!channel) {
            result.put("wmAuthTips", "根据国家相关规定，游戏用户需要进行实名认证");
        }
        result.put("civicType", 1);
        result.put("accountType", 1);
        boolean adult = false;
        synchronized (player) {
            int minutes = player.day.equals(LocalDate.now()) ? player.minutesToday : 0;
            result.put("dayOnlineDuration", minutes);
            result.put("realUser", player.realName != null ? 1 : 0);
            result.put("gender", player.gender);
            if (player.realName == null) {
                result.put("age", 0);
                if (channel) {
                    result.put("status", 0);
                } else {
                    result.put("status", 1);
                    result.put("bannedType", 5);
                    result.put("bannedReason", "您还未完成实名认证，请先完成实名认证");
                }
            } else {
                int age = Period.between(player.birthday, LocalDate.now()).getYears();
                result.put("age", age);
                adult = age >= 18;
                int left = MINOR_DAILY_MINUTES - minutes;
                if (adult) {
                    result.put("status", 0);
                } else if (left > 0) {
                    result.put("status", 0);
                    result.put("breakNotice", "您是未成年玩家，今日还可游戏" + left + "分钟");
                } else {
                    result.put("status", 1);
                    result.put("bannedType", 2);
                    result.put("bannedReason", "您今日的游戏时间已用完，请合理安排游戏时间");
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "");
        answer.put("requestIp", LocalServer.HOST);
        answer.put("timerClose", adult ? 1 : 0);
        answer.put("result", result);
        return GSON.toJson(answer);
    }
}
