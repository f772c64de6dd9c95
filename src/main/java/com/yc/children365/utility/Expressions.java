/*
 * Supplies the expression pictures and their text codes as two arrays that line up by index.
 * ExpressionUtil.getExpressionIds pairs them once into its cached code-to-picture map, stopping at
 * the length of the shorter array. setExpressionImgs hands out a copy of a fixed resource list,
 * while setExpressionImgNames builds the codes from each index on every call. Neither method keeps
 * state between calls, so they can be called in any order.
 */
package com.yc.children365.utility;

import com.yc.children365.CommConstant;
import com.yc.children365.R;

/**
 * 表情：图片资源和对应的文字编码
 *
 * Expression i (0 to CommConstant.EXPRESSION_COUNT - 1) is the drawable ef0NNNef and is written
 * into text as that same name, e.g. expression 42 is R.drawable.ef0042ef and the text "ef0042ef";
 * CommConstant.ZHENGZE finds these codes in text. Both arrays hold EXPRESSION_COUNT entries in
 * the same order, so one index gives a picture and its code.
 */
public class Expressions {

	/**
	 * Resource ids in expression order: the entry at index i must be the drawable whose name is
	 * the code setExpressionImgNames builds for i. Adding, removing or moving a picture here
	 * changes which code it answers to. Entries ef0000ef through ef0349ef give 350 ids. If
	 * CommConstant.EXPRESSION_COUNT differs from that, ExpressionUtil pairs only as many entries
	 * as the shorter array holds, and the rest are dropped.
	 */
	private static final int[] EXPRESSION_IMGS = {
			R.drawable.ef0000ef, R.drawable.ef0001ef, R.drawable.ef0002ef, R.drawable.ef0003ef,
			R.drawable.ef0004ef, R.drawable.ef0005ef, R.drawable.ef0006ef, R.drawable.ef0007ef,
			R.drawable.ef0008ef, R.drawable.ef0009ef, R.drawable.ef0010ef, R.drawable.ef0011ef,
			R.drawable.ef0012ef, R.drawable.ef0013ef, R.drawable.ef0014ef, R.drawable.ef0015ef,
			R.drawable.ef0016ef, R.drawable.ef0017ef, R.drawable.ef0018ef, R.drawable.ef0019ef,
			R.drawable.ef0020ef, R.drawable.ef0021ef, R.drawable.ef0022ef, R.drawable.ef0023ef,
			R.drawable.ef0024ef, R.drawable.ef0025ef, R.drawable.ef0026ef, R.drawable.ef0027ef,
			R.drawable.ef0028ef, R.drawable.ef0029ef, R.drawable.ef0030ef, R.drawable.ef0031ef,
			R.drawable.ef0032ef, R.drawable.ef0033ef, R.drawable.ef0034ef, R.drawable.ef0035ef,
			R.drawable.ef0036ef, R.drawable.ef0037ef, R.drawable.ef0038ef, R.drawable.ef0039ef,
			R.drawable.ef0040ef, R.drawable.ef0041ef, R.drawable.ef0042ef, R.drawable.ef0043ef,
			R.drawable.ef0044ef, R.drawable.ef0045ef, R.drawable.ef0046ef, R.drawable.ef0047ef,
			R.drawable.ef0048ef, R.drawable.ef0049ef, R.drawable.ef0050ef, R.drawable.ef0051ef,
			R.drawable.ef0052ef, R.drawable.ef0053ef, R.drawable.ef0054ef, R.drawable.ef0055ef,
			R.drawable.ef0056ef, R.drawable.ef0057ef, R.drawable.ef0058ef, R.drawable.ef0059ef,
			R.drawable.ef0060ef, R.drawable.ef0061ef, R.drawable.ef0062ef, R.drawable.ef0063ef,
			R.drawable.ef0064ef, R.drawable.ef0065ef, R.drawable.ef0066ef, R.drawable.ef0067ef,
			R.drawable.ef0068ef, R.drawable.ef0069ef, R.drawable.ef0070ef, R.drawable.ef0071ef,
			R.drawable.ef0072ef, R.drawable.ef0073ef, R.drawable.ef0074ef, R.drawable.ef0075ef,
			R.drawable.ef0076ef, R.drawable.ef0077ef, R.drawable.ef0078ef, R.drawable.ef0079ef,
			R.drawable.ef0080ef, R.drawable.ef0081ef, R.drawable.ef0082ef, R.drawable.ef0083ef,
			R.drawable.ef0084ef, R.drawable.ef0085ef, R.drawable.ef0086ef, R.drawable.ef0087ef,
			R.drawable.ef0088ef, R.drawable.ef0089ef, R.drawable.ef0090ef, R.drawable.ef0091ef,
			R.drawable.ef0092ef, R.drawable.ef0093ef, R.drawable.ef0094ef, R.drawable.ef0095ef,
			R.drawable.ef0096ef, R.drawable.ef0097ef, R.drawable.ef0098ef, R.drawable.ef0099ef,
			R.drawable.ef0100ef, R.drawable.ef0101ef, R.drawable.ef0102ef, R.drawable.ef0103ef,
			R.drawable.ef0104ef, R.drawable.ef0105ef, R.drawable.ef0106ef, R.drawable.ef0107ef,
			R.drawable.ef0108ef, R.drawable.ef0109ef, R.drawable.ef0110ef, R.drawable.ef0111ef,
			R.drawable.ef0112ef, R.drawable.ef0113ef, R.drawable.ef0114ef, R.drawable.ef0115ef,
			R.drawable.ef0116ef, R.drawable.ef0117ef, R.drawable.ef0118ef, R.drawable.ef0119ef,
			R.drawable.ef0120ef, R.drawable.ef0121ef, R.drawable.ef0122ef, R.drawable.ef0123ef,
			R.drawable.ef0124ef, R.drawable.ef0125ef, R.drawable.ef0126ef, R.drawable.ef0127ef,
			R.drawable.ef0128ef, R.drawable.ef0129ef, R.drawable.ef0130ef, R.drawable.ef0131ef,
			R.drawable.ef0132ef, R.drawable.ef0133ef, R.drawable.ef0134ef, R.drawable.ef0135ef,
			R.drawable.ef0136ef, R.drawable.ef0137ef, R.drawable.ef0138ef, R.drawable.ef0139ef,
			R.drawable.ef0140ef, R.drawable.ef0141ef, R.drawable.ef0142ef, R.drawable.ef0143ef,
			R.drawable.ef0144ef, R.drawable.ef0145ef, R.drawable.ef0146ef, R.drawable.ef0147ef,
			R.drawable.ef0148ef, R.drawable.ef0149ef, R.drawable.ef0150ef, R.drawable.ef0151ef,
			R.drawable.ef0152ef, R.drawable.ef0153ef, R.drawable.ef0154ef, R.drawable.ef0155ef,
			R.drawable.ef0156ef, R.drawable.ef0157ef, R.drawable.ef0158ef, R.drawable.ef0159ef,
			R.drawable.ef0160ef, R.drawable.ef0161ef, R.drawable.ef0162ef, R.drawable.ef0163ef,
			R.drawable.ef0164ef, R.drawable.ef0165ef, R.drawable.ef0166ef, R.drawable.ef0167ef,
			R.drawable.ef0168ef, R.drawable.ef0169ef, R.drawable.ef0170ef, R.drawable.ef0171ef,
			R.drawable.ef0172ef, R.drawable.ef0173ef, R.drawable.ef0174ef, R.drawable.ef0175ef,
			R.drawable.ef0176ef, R.drawable.ef0177ef, R.drawable.ef0178ef, R.drawable.ef0179ef,
			R.drawable.ef0180ef, R.drawable.ef0181ef, R.drawable.ef0182ef, R.drawable.ef0183ef,
			R.drawable.ef0184ef, R.drawable.ef0185ef, R.drawable.ef0186ef, R.drawable.ef0187ef,
			R.drawable.ef0188ef, R.drawable.ef0189ef, R.drawable.ef0190ef, R.drawable.ef0191ef,
			R.drawable.ef0192ef, R.drawable.ef0193ef, R.drawable.ef0194ef, R.drawable.ef0195ef,
			R.drawable.ef0196ef, R.drawable.ef0197ef, R.drawable.ef0198ef, R.drawable.ef0199ef,
			R.drawable.ef0200ef, R.drawable.ef0201ef, R.drawable.ef0202ef, R.drawable.ef0203ef,
			R.drawable.ef0204ef, R.drawable.ef0205ef, R.drawable.ef0206ef, R.drawable.ef0207ef,
			R.drawable.ef0208ef, R.drawable.ef0209ef, R.drawable.ef0210ef, R.drawable.ef0211ef,
			R.drawable.ef0212ef, R.drawable.ef0213ef, R.drawable.ef0214ef, R.drawable.ef0215ef,
			R.drawable.ef0216ef, R.drawable.ef0217ef, R.drawable.ef0218ef, R.drawable.ef0219ef,
			R.drawable.ef0220ef, R.drawable.ef0221ef, R.drawable.ef0222ef, R.drawable.ef0223ef,
			R.drawable.ef0224ef, R.drawable.ef0225ef, R.drawable.ef0226ef, R.drawable.ef0227ef,
			R.drawable.ef0228ef, R.drawable.ef0229ef, R.drawable.ef0230ef, R.drawable.ef0231ef,
			R.drawable.ef0232ef, R.drawable.ef0233ef, R.drawable.ef0234ef, R.drawable.ef0235ef,
			R.drawable.ef0236ef, R.drawable.ef0237ef, R.drawable.ef0238ef, R.drawable.ef0239ef,
			R.drawable.ef0240ef, R.drawable.ef0241ef, R.drawable.ef0242ef, R.drawable.ef0243ef,
			R.drawable.ef0244ef, R.drawable.ef0245ef, R.drawable.ef0246ef, R.drawable.ef0247ef,
			R.drawable.ef0248ef, R.drawable.ef0249ef, R.drawable.ef0250ef, R.drawable.ef0251ef,
			R.drawable.ef0252ef, R.drawable.ef0253ef, R.drawable.ef0254ef, R.drawable.ef0255ef,
			R.drawable.ef0256ef, R.drawable.ef0257ef, R.drawable.ef0258ef, R.drawable.ef0259ef,
			R.drawable.ef0260ef, R.drawable.ef0261ef, R.drawable.ef0262ef, R.drawable.ef0263ef,
			R.drawable.ef0264ef, R.drawable.ef0265ef, R.drawable.ef0266ef, R.drawable.ef0267ef,
			R.drawable.ef0268ef, R.drawable.ef0269ef, R.drawable.ef0270ef, R.drawable.ef0271ef,
			R.drawable.ef0272ef, R.drawable.ef0273ef, R.drawable.ef0274ef, R.drawable.ef0275ef,
			R.drawable.ef0276ef, R.drawable.ef0277ef, R.drawable.ef0278ef, R.drawable.ef0279ef,
			R.drawable.ef0280ef, R.drawable.ef0281ef, R.drawable.ef0282ef, R.drawable.ef0283ef,
			R.drawable.ef0284ef, R.drawable.ef0285ef, R.drawable.ef0286ef, R.drawable.ef0287ef,
			R.drawable.ef0288ef, R.drawable.ef0289ef, R.drawable.ef0290ef, R.drawable.ef0291ef,
			R.drawable.ef0292ef, R.drawable.ef0293ef, R.drawable.ef0294ef, R.drawable.ef0295ef,
			R.drawable.ef0296ef, R.drawable.ef0297ef, R.drawable.ef0298ef, R.drawable.ef0299ef,
			R.drawable.ef0300ef, R.drawable.ef0301ef, R.drawable.ef0302ef, R.drawable.ef0303ef,
			R.drawable.ef0304ef, R.drawable.ef0305ef, R.drawable.ef0306ef, R.drawable.ef0307ef,
			R.drawable.ef0308ef, R.drawable.ef0309ef, R.drawable.ef0310ef, R.drawable.ef0311ef,
			R.drawable.ef0312ef, R.drawable.ef0313ef, R.drawable.ef0314ef, R.drawable.ef0315ef,
			R.drawable.ef0316ef, R.drawable.ef0317ef, R.drawable.ef0318ef, R.drawable.ef0319ef,
			R.drawable.ef0320ef, R.drawable.ef0321ef, R.drawable.ef0322ef, R.drawable.ef0323ef,
			R.drawable.ef0324ef, R.drawable.ef0325ef, R.drawable.ef0326ef, R.drawable.ef0327ef,
			R.drawable.ef0328ef, R.drawable.ef0329ef, R.drawable.ef0330ef, R.drawable.ef0331ef,
			R.drawable.ef0332ef, R.drawable.ef0333ef, R.drawable.ef0334ef, R.drawable.ef0335ef,
			R.drawable.ef0336ef, R.drawable.ef0337ef, R.drawable.ef0338ef, R.drawable.ef0339ef,
			R.drawable.ef0340ef, R.drawable.ef0341ef, R.drawable.ef0342ef, R.drawable.ef0343ef,
			R.drawable.ef0344ef, R.drawable.ef0345ef, R.drawable.ef0346ef, R.drawable.ef0347ef,
			R.drawable.ef0348ef, R.drawable.ef0349ef,
	};

	/** 表情图片，下标即表情序号 */
	public static int[] setExpressionImgs() {
		// Returns a copy, so a caller that changes the array it gets cannot alter the pictures
		// other callers see or shift them out of line with the codes.
		return EXPRESSION_IMGS.clone();
	}

	/** 表情文字编码，下标与 setExpressionImgs 相同 */
	public static String[] setExpressionImgNames() {
		// The length comes from CommConstant.EXPRESSION_COUNT, not from EXPRESSION_IMGS, so the
		// two arrays match only while that constant equals the number of pictures. A count of zero
		// gives an empty array, and ExpressionUtil then maps no code to a picture, leaving every
		// code as plain text.
		String[] names = new String[CommConstant.EXPRESSION_COUNT];
		for (int i = 0; i < names.length; i++) {
			// %04d pads the index with zeros to four digits, so the code matches the drawable name
			// for the same index: i = 42 gives "0042" and the code "ef0042ef", and i = 7 gives
			// "ef0007ef".
			names[i] = "ef" + String.format("%04d", i) + "ef";
		}
		// A fresh array is built on each call, so a caller may keep or change it; ExpressionUtil
		// calls this once and afterwards uses only the pairs it cached.
		return names;
	}
}
