/*
 * Maps a numeric channel id to a short SDK name, using a 200-slot lookup table that is built on
 * first use. GetSdkNameByChannelId calls Init the first time it runs. Init puts an empty string in
 * every slot before writing the known names, so an in-range id with no name returns an empty
 * string rather than null.
 */
package api.pwrd.sdk.one;

public class SdkUtil {
    /**
     * This value is both the table length and the exclusive upper bound in the lookup check, so
     * raising it widens the accepted id range and the array together.
     */
    private static int maxChannelId = 200;
    private static String[]	names=null;
    /**
     * Guards Init so the table is built only once. It is set to true before the table is filled.
     */
    private static boolean inited=false;
    /**
     * 通过渠道ID获取SDK名称
     * 注意以1为开始
     */
    public static String GetSdkNameByChannelId(int channelId)
    {
        // Builds the table on the first lookup. Later calls go straight to the range check.
        if( !inited )
            Init();

        // Valid ids are 1 to 199; 0, negatives and 200 or more return "". For
        // example, 6 gives "xiaomi" and 10 gives "".
        return channelId>0&&channelId<maxChannelId?names[channelId]:"";
    }
    private static void Init()
    {
        if( inited )
            return;

        inited=true;
        names=new String[maxChannelId];
        // Every slot must be filled first because unassigned ids such as 2, 3, 10, 12 and 61 must
        // read as an empty string, not null.
        for(int i=0;i<maxChannelId;i++)
        {
            names[i]="";
        }
        names[1]="91";
        names[4]="dangle";
        names[5]="bddk";
        names[6]="xiaomi";
        names[7]="hw";
        names[8]="oppo";
        names[9]="laohu";
        names[11]="cm";
        names[13]="wdj";
        names[14]="anzhi";
        names[15]="ky";
        names[16]="kugou";
        names[17]="itools";
        names[18]="178";
        names[19]="muzhiwan";
        names[20]="yyh";
        names[21]="zongheng";
        names[22]="yy";
        names[23]="4399";
        names[24]="pptv";
        names[25]="i4";
        names[26]="haima";
        names[27]="xy";
        names[28]="renren";
        names[29]="pps";
        names[30]="ledou";
        names[31]="07073sy";
        names[32]="yymobile";
        names[33]="gfan";
        names[34]="kuwo";
        names[35]="yywan";
        names[36]="ccplay";
        names[37]="zhangyue";
        names[38]="vivo";
        names[39]="37";
        names[40]="lenovo";
        names[41]="qmzs";
        names[42]="lff";
        names[43]="amigo";
        names[44]="coolpad";
        names[45]="sogou";
        names[46]="youku";
        names[47]="xinwo";
        names[48]="anqu";
        names[49]="sdo";
        names[50]="ewanh";
        names[51]="ewanv";
        names[52]="sina";
        names[53]="egame";
        names[54]="49you";
        names[55]="nibiru";
        names[56]="stargame";
        names[57]="msdk";
        names[58]="yaowan";
        names[59]="lewan";
        names[60]="51iyx";
        names[62]="guopan";
        names[63]="corn";
        names[64]="ay99";
        names[65]="letv";
        names[66]="kaopu";
        names[67]="360nofee";
        names[68]="flyme";
        names[69]="asyx";
        names[70]="tongbulv";
        names[71]="xmw";
        names[72]="songguo";
        names[73]="linnyou";
        names[74]="paojiao";
        names[75]="youlong";
        names[76]="qxz";
        names[77]="lbyx";
        names[78]="52tt";
        names[79]="weiuu";
        names[80]="pyw";
        names[81]="wo";
        names[82]="qidian";

        names[83]="legou";
        names[84]="17173";
        names[85]="toutiao";
        names[86]="kfzs";
        names[87]="kypp";
        names[88]="aky";
        names[89]="duoduo";
        names[90]="cmge";
        names[91]="ouwan";
        names[92]="shunwang";
        names[93]="qmyx";
        names[94]="douyu";
        names[95]="kuyou";
        names[96]="bignox";
        names[97]="samsung";
        names[98]="yxd";
        names[99]="xunlei";
        names[100]="whfy";
        names[101]="wanke";
        names[102]="yixin";
        // From here the assignments are not in id order. That is harmless, because each one writes
        // its own slot. The highest id set is 134, and slots such as 103 to 108 stay empty.
        names[115]="nubia";
        names[114]="sinaever";
        names[116]="zhangyuerh";
        names[109]="youliang";
        names[134]="x7sy";




    }
}
