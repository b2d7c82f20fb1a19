/*
 * Shared table of int and String codes with no behaviour. Interface fields are implicitly public,
 * static and final, so classes read them as MajorConstants.NAME or by implementing the interface.
 * Values repeat across names: 1 is used by ZF, Prio, CGDD, GyBz, LookPur, InStorage, OPRATEADD,
 * RESTOCKPRICE and CGTHML, so a bare number cannot tell which constant it came from. Many RPT_
 * strings are the three-digit, zero-padded form of the int with the same suffix, such as SKD 19
 * and RPT_SKD "019", but not all of them.
 */
package com.example.administrator.clothingeditionclient.utils;

public interface MajorConstants {
   public static  final int ZF=1; //支付
   public static  final int SKD=19; //收款单
   public static  final int YHCQK=21;
   public static  final int SSKD=4;
   public static  final int LLD=5;
   public static  final int YFJS=56; //应付结算
   public static  final int TLD=6;
   public static  final int ZPSR=61;
   /**
    * The leading zero makes this an octal literal in Java; 01 still equals 1, and the same holds
    * for NextB 02, CGDD 01, FirstB 03 and LastB 04 because every digit is below 8.
    */
   public static  final int  Prio= 01; //优先级
   public static  final int QTRK = 7;// 其他入库单
   public static  final int QTFHHZCK = 165;//其它发货汇总仓库
   /**
    * FZF, CGKD, NextB, OPRATEDEL, SALEPRICE, AddPur, XSKDML, GyPj, OutStorage and Yhsz all equal
    * 2, so no two of them can be case labels in one switch, since duplicate case values do not
    * compile.
    */
   public static  final int FZF = 2;
   public static  final int  NextB= 02;
   public static  final int RKD = 71; //入库单
   public static  final int CGKD = 2;
   public static  final int CGTH = 10; //采购退货单
   /**
    * Every name, including the last, ends with a semicolon, so split(";") gives six names because
    * String.split drops the trailing empty entry; the value of PYFEDNAM is the first of them.
    */
   public static  final String  SYSFIELDLIST= "PYXNAM;UPDATEDAY;UPDATEPSN;BUILDPSN;BUILDATE;UPDATEDEGREE;"; //要忽略的系统字段
   public static  final int  PrintPur= 4; //-->打印权限
   public static  final String  IDFEDNAM= "IDX"; //主键字段名称
   public static  final String  PYFEDNAM= "PYXNAM"; //拼音字段段名称
   public static  final String  INXFEDNAM= "INXCOD";
    public static  final int  BSZC= 69;
   public static  final int  XSSR= 59;
   public static  final int  XSTH= 16;
   public static  final int  QTCK = 8;
   public static  final int  CKD = 72;
   /**
    * UnAuditPur and QTCK share the value 8.
    */
   public static  final int  UnAuditPur= 8; //反审核权限-->
    public static  final int  CGDD= 01; //采购订单
   public static  final int  CGDDHZHP= 27; //采购订单汇总牌号
    public static  final int  CPJCHZ= 167;
    public static  final int  CPJCMX= 168;
    public static  final int  CGDDMXHP= 28; //采购订单明细牌号
    public static  final int  DDHZKH= 22;
   public static  final int  CGDDHZKH= 23; //采购订单汇总客户
   public static  final int  CGDDMXKH= 24; //采购订单明细客户
    /**
     * Each value from 151 to 192 is used by exactly one constant in this table, with none missing.
     */
    public static  final int  LLHZCK= 151;
    public static  final int  LLMXCK= 152;
    public static  final int  LLHZHP= 153;
    public static  final int  LLMXHP= 154;
   public static  final int  CGKDMXHP= 30;  //采购开单明细
   public static  final int  CGKDHZKH= 25;  //采购开单汇总客户
   public static  final int  CGKDMXKH= 26;  //采购开单明细客户
   public static  final int  ExportPur=6;   //Excel导出权限
   public static  final int  CanclePur= 9;  //作废-->
   /**
    * With FormLeft 190 and FormWidth 867 the right edge falls at 1057, and with FormTop 95 and
    * FormHeight 589 the bottom falls at 684, in whatever unit the caller uses.
    */
   public static  final int  FormTop= 95; //窗体top值
    public static  final int  GyBz= 1;
    /**
     * POSDD, POSSK and POSTT occupy 220, 221 and 222.
     */
    public static  final int  POSSK= 221;  //账单收款权限
   public static  final int  FormHeight= 589; //窗体高度
    public static  final int  FormLeft= 190;  //窗体left值
    public static  final int  FormWidth= 867; //窗体width值
    /**
     * The OPRATE codes are 1, 2, 3, 7, 10, 11, 13 and 14, not a contiguous range, so they cannot
     * index an array directly.
     */
    public static  final int  OPRATEMOD= 3;     //编辑操作-->
   public static  final int  OPRATEDEL= 2; //删除
    public static  final int  OPRATEADD= 1; //新增操作-->
    public static  final int  OPRATEVIW= 7;    //查阅
    public static  final int  OPRATEPRT= 13;   //打印
    public static  final int  OPRATEPRTD= 14;  //打印设计器
    public static  final int  OPRATESUBM= 10;  //保存
    public static  final int  OPRATECNL= 11;   //取消
    /**
     * The only negative value in the table, so it cannot collide with any other int code here.
     */
    public static  final int  C_NULL_IDX=-1; //空idx值
    /**
     * STOCKPRICE, RESTOCKPRICE, SALEPRICE, RESALEPRICE, STOCKORDERPRI and SALEORDERPRI take 0, 1,
     * 2, 3, 4 and 5, covering that range with no gaps.
     */
    public static  final int  RESTOCKPRICE=1;//设置入库价
   public static  final int  RESALEPRICE=3; //设置售价
    public static  final int  SALEORDERPRI=5;//设置成订单价格
    public static  final int  STOCKORDERPRI=4;//设置成入库价
    public static  final int  STOCKPRICE=0; //设置入库价
   public static  final int  SALEPRICE=2; //设置销售价
    public static  final int SyBz= 3;
    public static  final int SyPj= 4;
    /**
     * LookPur, AddPur, ModifyPur, PrintPur, PrtDesPur, ExportPur, AuditPur, UnAuditPur, CanclePur
     * and UnCanclePur take each value from 1 to 10 exactly once.
     */
    public static  final int AddPur= 2; //新增权限-->
    public static  final int AuditPur= 7;      //审核权限
    public static  final int LookPur= 1;       //查阅权限
    public static  final int  XSKD= 14; //销售开单
    public static  final int  SSDD= 3;
    public static  final int XSKDML= 2;//毛利权限
    public static  final int  XSDDMXHP= 40;//销售订单明细牌号
    public static  final int  GyPj= 2;
    public static  final int  BYSR= 60;
    public static  final int  TJSR= 62;
    public static  final int  YSZJ= 53;
    public static  final int  YSJS= 54;
    public static  final int  ZJZJ= 51;
    public static  final int  ZJJS= 52;
    public static  final int  XSTHMXHP= 46; //销售退货牌号
    public static  final int  FirstB= 03;
    public static  final int  YWYXSPH= 50;
    public static  final int  KHXSPH=47; //客户销售牌号
    public static  final int  HPXSPH=49; //牌号销售排行
    public static  final int  BMXSPH=48; //部门销售排名
    public static  final int  CPJC= 9;
    public static  final int  KCDB= 12;
    public static  final int  KCTJ= 11;
    public static  final int  KCPD= 13;
    public static  final String  CL = "#13";
    public static  final int  LastB= 04;
    public static final String RPT_SSKD="004";    //生炭开单
    public static final String RPT_CPJC="009";    //产品进仓
    public static final String RPT_KCDB="012";    //库存调拨
    public static final String RPT_KCTJ="011";    //库存摆库
    public static final String RPT_KCPD="013";    //库存盘库
    public static final String RPT_CGTH="010";    //采购退货
    public static final String RPT_QTCK="008";    //其它出库
    public static final String RPT_LLD="005";     //领料单
    public static final String RPT_QTSR="018";    //其它收入
    public static final String RPT_CGDD="001";    //采购订单
    public static final String RPT_CGKD="002";
    public static final String RPT_FKD="020";     //付款单
    public static final String RPT_SKD="019";     //收款单
    public static final String RPT_QTRK="007";    //其它入库
    public static final String RPT_XSDD="015";    //销售订单
    public static final String RPT_XSKD="014";    //销售开单
    /**
     * RPT_YFZJ is "026" while YFZJ is 55; RPT_YSZJ, RPT_YFJS, RPT_YSJS, RPT_ZJZJ and RPT_ZJJS
     * likewise differ from their int namesakes, so neither form can be computed from the other.
     */
    public static final String RPT_YFZJ="026";    //应付账款查询
    public static final String RPT_YSZJ="024";    //应收账款查询
    public static final String RPT_FYKZ="017";    //费用开单录入
    public static final String RPT_SSDD="003";    //生炭订单
    public static final String RPT_YFJS="027";    //应付结算查询
    public static final String RPT_YSJS="025";    //应收结算查询
    public static final String RPT_YHCQK="021";   //银行存欠款
    public static final String RPT_XSTH="016";    //销售退货单
    /**
     * RPT_SHOW and RPT_DESIGN carry a letter prefix, unlike the purely numeric report codes above.
     */
    public static final String RPT_SHOW="FRPT002";  //查阅权限
    public static final String RPT_DESIGN="FRPT003"; //设计权限
    public static final String RPT_ZJJS="023";       //资金结算单
    public static final String RPT_ZJZJ="022";       //资金转帐单
    public static final String RPT_TLD="006";
   public static  final int FKD = 20;
   public static  final int YSYFCX = 175; //应收应付查询
   public static  final int FYKZ = 17;//费用开账
    public static  final int CGTHHZHP= 33;
    public static  final int SRHZCX = 177; //收入汇总查询
    public static  final int SRMXCX = 178; //收入明细查询
    public static  final int FYHZCX = 179;
    public static  final int FYMXCX = 180;
   public static  final int XJYHHZ = 181; //库存现金及银行存款汇总表
    public static  final int XJYHMX = 182;//库存现金及银行存款明细表
    public static  final int XSMLHZHP = 185; //销售毛利汇总按品种
    public static  final int XSMLHZDW= 187; //销售毛利汇总按单位
    public static  final int XSMLMXHP= 186; //销售毛利明细按品种
    public static  final int XSMLMXDW= 188; //销售毛利明细按单位
    public static  final int XSMLHZYWY=183;
    public static  final int XSMLMXYWY=184;
    public static  final int YWYYJKH = 189;//查阅业务员预交款余额
    public static  final int KCCXHZ=190; //库存查询
    public static  final int KCHZCX = 176; //库存汇总查询
    public static  final int KCJCHZ = 191;//库存成本查询
    /**
     * dtshu shares the value 30 with CGKDMXHP.
     */
    public static  final int dtshu=30;     //全局图片下载
    public static  final int ydl=0;     //全局显示不可用
    public static  final int CGTHMXHP=34;     //采购退货牌号明细
    public static  final int CGTHML=1;     //采购退货权限
    public static  final int YSMX = 192; //应收明细
    public static  final int CGTHMXKH= 32; //采购退货明细客户
    public static  final int TLHZHP= 157;
    public static  final int TLHZCK= 155;
    public static  final int TLMXHP= 158;
    public static  final int TLMXCK= 156;
    public static  final int QTSHHZHP= 161;
    public static  final int QTSHHZCK= 159;
    public static  final int QTSHMXHP= 162;
    public static  final int QTSHMXCK= 160;
    public static  final int QTFHHZHP= 163; //其它发货汇总牌号
    public static  final int QTFHMXHP= 164;  //其它发货明细牌号
    public static  final int QTFHMXCK= 166; //其它发货明细仓库
    public static  final int KCDBHZ=169;//库存调拨汇总查询
    public static  final int KCDBMX=170;//库存调拨明细查询
    public static  final int KCPDHZ=171;//库存盘点汇总查询
    public static  final int KCPDMX=172;//库存盘点明细查询
    public static  final int KCTJHZ=173;//库存摆库汇总查询
    public static  final int KCTJMX=174;//库存摆库明细查询
    public static  final int POSDD= 220;
    public static  final int POSTT= 222;
    public static  final int XSCB=74;
   public static  final int ZPZC=70;
    public static  final int CGKDHZHP= 29;
    public static  final int CGTHCJ= 63;
    public static  final int CGTHHZKH= 31;
    public static  final int InStorage= 1;
    public static  final int OutStorage= 2;
    public static  final int ModifyPur= 3;
    public static  final int PrtDesPur= 5;
    public static  final int UnCanclePur= 10;
    public static  final int QTSR= 18;
    public static  final int XSDD= 15;
    public static  final int XSDDHZKH= 35;
    public static  final int XSDDMXKH= 36;
    public static  final int XSDDHZHP= 39;
    public static  final int XSKDHZKH= 37;
    public static  final int XSKDMXKH= 38;
    public static  final int XSKDHZHP= 41;
    public static  final int XSKDMXHP= 42;
    public static  final int XSTHML= 3;
    public static  final int XSTHHZKH= 43;
    public static  final int XSTHMXKH= 44;
    public static  final int XSTHHZHP= 45;
    public static  final int YFZJ= 55;
    public static  final int Yhsz= 2;
}
