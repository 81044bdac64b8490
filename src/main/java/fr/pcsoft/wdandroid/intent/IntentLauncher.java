package fr.pcsoft.wdandroid.intent;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.api.WDCOM.WDAPIEmail;
import fr.pcsoft.wdjava.crypto.BinaryEncodingDetector;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.DownloadException;
import fr.pcsoft.wdjava.framework.exception.ExceptionDimension;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityTracker;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.util.ArrayList;

public class IntentLauncher {

	private static final int	MODE_NONE	= 0;

	private static final int	MODE_SINGLE	= 1;

	private static final int	MODE_MULTIPLE	= 2;

	private static final int	MODE_CHOOSER	= 3;


	// Chaines encodees, decodees au chargement de la classe
	private static String[] strings=null;
	static
	{
		String[] str= new String[353];

		str[0] = decode(toChars(""));
		str[1] = decode(toChars(""));
		str[2] = decode(toChars(""));
		str[3] = decode(toChars(""));
		str[4] = decode(toChars(""));
		str[5] = decode(toChars(""));
		str[6] = decode(toChars(""));
		str[7] = decode(toChars(""));
		str[8] = decode(toChars(""));
		str[9] = decode(toChars(""));
		str[10] = decode(toChars(""));
		str[11] = decode(toChars(""));
		str[12] = decode(toChars(""));
		str[13] = decode(toChars(""));
		str[14] = decode(toChars(""));
		str[15] = decode(toChars(""));
		str[16] = decode(toChars(""));
		str[17] = decode(toChars(""));
		str[18] = decode(toChars(""));
		str[19] = decode(toChars(""));
		str[20] = decode(toChars(""));
		str[21] = decode(toChars(""));
		str[22] = decode(toChars(""));
		str[23] = decode(toChars(""));
		str[24] = decode(toChars(""));
		str[25] = decode(toChars(""));
		str[26] = decode(toChars(""));
		str[27] = decode(toChars(""));
		str[28] = decode(toChars(""));
		str[29] = decode(toChars(""));
		str[30] = decode(toChars(""));
		str[31] = decode(toChars(""));
		str[32] = decode(toChars(""));
		str[33] = decode(toChars(""));
		str[34] = decode(toChars(""));
		str[35] = decode(toChars(""));
		str[36] = decode(toChars(""));
		str[37] = decode(toChars(""));
		str[38] = decode(toChars(""));
		str[39] = decode(toChars(""));
		str[40] = decode(toChars(""));
		str[41] = decode(toChars(""));
		str[42] = decode(toChars(""));
		str[43] = decode(toChars(""));
		str[44] = decode(toChars(""));
		str[45] = decode(toChars(""));
		str[46] = decode(toChars(""));
		str[47] = decode(toChars(""));
		str[48] = decode(toChars(""));
		str[49] = decode(toChars(""));
		str[50] = decode(toChars(""));
		str[51] = decode(toChars(""));
		str[52] = decode(toChars(""));
		str[53] = decode(toChars(""));
		str[54] = decode(toChars(""));
		str[55] = decode(toChars(""));
		str[56] = decode(toChars(""));
		str[57] = decode(toChars(""));
		str[58] = decode(toChars(""));
		str[59] = decode(toChars(""));
		str[60] = decode(toChars(""));
		str[61] = decode(toChars(""));
		str[62] = decode(toChars(""));
		str[63] = decode(toChars(""));
		str[64] = decode(toChars(""));
		str[65] = decode(toChars(""));
		str[66] = decode(toChars(""));
		str[67] = decode(toChars(""));
		str[68] = decode(toChars(""));
		str[69] = decode(toChars(""));
		str[70] = decode(toChars(""));
		str[71] = decode(toChars(""));
		str[72] = decode(toChars(""));
		str[73] = decode(toChars(""));
		str[74] = decode(toChars(""));
		str[75] = decode(toChars(""));
		str[76] = decode(toChars(""));
		str[77] = decode(toChars(""));
		str[78] = decode(toChars(""));
		str[79] = decode(toChars(""));
		str[80] = decode(toChars(""));
		str[81] = decode(toChars(""));
		str[82] = decode(toChars(""));
		str[83] = decode(toChars(""));
		str[84] = decode(toChars(""));
		str[85] = decode(toChars(""));
		str[86] = decode(toChars(""));
		str[87] = decode(toChars(""));
		str[88] = decode(toChars(""));
		str[89] = decode(toChars(""));
		str[90] = decode(toChars(""));
		str[91] = decode(toChars(""));
		str[92] = decode(toChars(""));
		str[93] = decode(toChars(""));
		str[94] = decode(toChars(""));
		str[95] = decode(toChars(""));
		str[96] = decode(toChars(""));
		str[97] = decode(toChars(""));
		str[98] = decode(toChars(""));
		str[99] = decode(toChars(""));
		str[100] = decode(toChars(""));
		str[101] = decode(toChars(""));
		str[102] = decode(toChars(""));
		str[103] = decode(toChars(""));
		str[104] = decode(toChars(""));
		str[105] = decode(toChars(""));
		str[106] = decode(toChars(""));
		str[107] = decode(toChars(""));
		str[108] = decode(toChars(""));
		str[109] = decode(toChars(""));
		str[110] = decode(toChars(""));
		str[111] = decode(toChars(""));
		str[112] = decode(toChars(""));
		str[113] = decode(toChars(""));
		str[114] = decode(toChars(""));
		str[115] = decode(toChars(""));
		str[116] = decode(toChars(""));
		str[117] = decode(toChars(""));
		str[118] = decode(toChars(""));
		str[119] = decode(toChars(""));
		str[120] = decode(toChars(""));
		str[121] = decode(toChars(""));
		str[122] = decode(toChars(""));
		str[123] = decode(toChars(""));
		str[124] = decode(toChars(""));
		str[125] = decode(toChars(""));
		str[126] = decode(toChars(""));
		str[127] = decode(toChars(""));
		str[128] = decode(toChars(""));
		str[129] = decode(toChars(""));
		str[130] = decode(toChars(""));
		str[131] = decode(toChars(""));
		str[132] = decode(toChars(""));
		str[133] = decode(toChars(""));
		str[134] = decode(toChars(""));
		str[135] = decode(toChars(""));
		str[136] = decode(toChars(""));
		str[137] = decode(toChars(""));
		str[138] = decode(toChars(""));
		str[139] = decode(toChars(""));
		str[140] = decode(toChars(""));
		str[141] = decode(toChars(""));
		str[142] = decode(toChars(""));
		str[143] = decode(toChars(""));
		str[144] = decode(toChars(""));
		str[145] = decode(toChars(""));
		str[146] = decode(toChars(""));
		str[147] = decode(toChars(""));
		str[148] = decode(toChars(""));
		str[149] = decode(toChars(""));
		str[150] = decode(toChars(""));
		str[151] = decode(toChars(""));
		str[152] = decode(toChars(""));
		str[153] = decode(toChars(""));
		str[154] = decode(toChars(""));
		str[155] = decode(toChars(""));
		str[156] = decode(toChars(""));
		str[157] = decode(toChars(""));
		str[158] = decode(toChars(""));
		str[159] = decode(toChars(""));
		str[160] = decode(toChars(""));
		str[161] = decode(toChars(""));
		str[162] = decode(toChars(""));
		str[163] = decode(toChars(""));
		str[164] = decode(toChars(""));
		str[165] = decode(toChars(""));
		str[166] = decode(toChars(""));
		str[167] = decode(toChars(""));
		str[168] = decode(toChars(""));
		str[169] = decode(toChars(""));
		str[170] = decode(toChars(""));
		str[171] = decode(toChars(""));
		str[172] = decode(toChars(""));
		str[173] = decode(toChars(""));
		str[174] = decode(toChars(""));
		str[175] = decode(toChars(""));
		str[176] = decode(toChars(""));
		str[177] = decode(toChars(""));
		str[178] = decode(toChars(""));
		str[179] = decode(toChars(""));
		str[180] = decode(toChars(""));
		str[181] = decode(toChars(""));
		str[182] = decode(toChars(""));
		str[183] = decode(toChars(""));
		str[184] = decode(toChars(""));
		str[185] = decode(toChars(""));
		str[186] = decode(toChars(""));
		str[187] = decode(toChars(""));
		str[188] = decode(toChars(""));
		str[189] = decode(toChars(""));
		str[190] = decode(toChars(""));
		str[191] = decode(toChars(""));
		str[192] = decode(toChars(""));
		str[193] = decode(toChars(""));
		str[194] = decode(toChars(""));
		str[195] = decode(toChars(""));
		str[196] = decode(toChars(""));
		str[197] = decode(toChars(""));
		str[198] = decode(toChars(""));
		str[199] = decode(toChars(""));
		str[200] = decode(toChars(""));
		str[201] = decode(toChars(""));
		str[202] = decode(toChars(""));
		str[203] = decode(toChars(""));
		str[204] = decode(toChars(""));
		str[205] = decode(toChars(""));
		str[206] = decode(toChars(""));
		str[207] = decode(toChars(""));
		str[208] = decode(toChars(""));
		str[209] = decode(toChars(""));
		str[210] = decode(toChars(""));
		str[211] = decode(toChars(""));
		str[212] = decode(toChars(""));
		str[213] = decode(toChars(""));
		str[214] = decode(toChars(""));
		str[215] = decode(toChars(""));
		str[216] = decode(toChars(""));
		str[217] = decode(toChars(""));
		str[218] = decode(toChars(""));
		str[219] = decode(toChars(""));
		str[220] = decode(toChars(""));
		str[221] = decode(toChars(""));
		str[222] = decode(toChars(""));
		str[223] = decode(toChars(""));
		str[224] = decode(toChars(""));
		str[225] = decode(toChars(""));
		str[226] = decode(toChars(""));
		str[227] = decode(toChars(""));
		str[228] = decode(toChars(""));
		str[229] = decode(toChars(""));
		str[230] = decode(toChars(""));
		str[231] = decode(toChars(""));
		str[232] = decode(toChars(""));
		str[233] = decode(toChars(""));
		str[234] = decode(toChars(""));
		str[235] = decode(toChars(""));
		str[236] = decode(toChars(""));
		str[237] = decode(toChars(""));
		str[238] = decode(toChars(""));
		str[239] = decode(toChars(""));
		str[240] = decode(toChars(""));
		str[241] = decode(toChars(""));
		str[242] = decode(toChars(""));
		str[243] = decode(toChars(""));
		str[244] = decode(toChars(""));
		str[245] = decode(toChars(""));
		str[246] = decode(toChars(""));
		str[247] = decode(toChars(""));
		str[248] = decode(toChars(""));
		str[249] = decode(toChars(""));
		str[250] = decode(toChars(""));
		str[251] = decode(toChars(""));
		str[252] = decode(toChars(""));
		str[253] = decode(toChars(""));
		str[254] = decode(toChars(""));
		str[255] = decode(toChars(""));
		str[256] = decode(toChars(""));
		str[257] = decode(toChars(""));
		str[258] = decode(toChars(""));
		str[259] = decode(toChars(""));
		str[260] = decode(toChars(""));
		str[261] = decode(toChars(""));
		str[262] = decode(toChars(""));
		str[263] = decode(toChars(""));
		str[264] = decode(toChars(""));
		str[265] = decode(toChars(""));
		str[266] = decode(toChars(""));
		str[267] = decode(toChars(""));
		str[268] = decode(toChars(""));
		str[269] = decode(toChars(""));
		str[270] = decode(toChars(""));
		str[271] = decode(toChars(""));
		str[272] = decode(toChars(""));
		str[273] = decode(toChars(""));
		str[274] = decode(toChars(""));
		str[275] = decode(toChars(""));
		str[276] = decode(toChars(""));
		str[277] = decode(toChars(""));
		str[278] = decode(toChars(""));
		str[279] = decode(toChars(""));
		str[280] = decode(toChars(""));
		str[281] = decode(toChars(""));
		str[282] = decode(toChars(""));
		str[283] = decode(toChars(""));
		str[284] = decode(toChars(""));
		str[285] = decode(toChars(""));
		str[286] = decode(toChars(""));
		str[287] = decode(toChars(""));
		str[288] = decode(toChars(""));
		str[289] = decode(toChars(""));
		str[290] = decode(toChars(""));
		str[291] = decode(toChars(""));
		str[292] = decode(toChars(""));
		str[293] = decode(toChars(""));
		str[294] = decode(toChars(""));
		str[295] = decode(toChars(""));
		str[296] = decode(toChars(""));
		str[297] = decode(toChars(""));
		str[298] = decode(toChars(""));
		str[299] = decode(toChars(""));
		str[300] = decode(toChars(""));
		str[301] = decode(toChars(""));
		str[302] = decode(toChars(""));
		str[303] = decode(toChars(""));
		str[304] = decode(toChars(""));
		str[305] = decode(toChars(""));
		str[306] = decode(toChars(""));
		str[307] = decode(toChars(""));
		str[308] = decode(toChars(""));
		str[309] = decode(toChars(""));
		str[310] = decode(toChars(""));
		str[311] = decode(toChars(""));
		str[312] = decode(toChars(""));
		str[313] = decode(toChars(""));
		str[314] = decode(toChars(""));
		str[315] = decode(toChars(""));
		str[316] = decode(toChars(""));
		str[317] = decode(toChars(""));
		str[318] = decode(toChars(""));
		str[319] = decode(toChars(""));
		str[320] = decode(toChars(""));
		str[321] = decode(toChars(""));
		str[322] = decode(toChars(""));
		str[323] = decode(toChars(""));
		str[324] = decode(toChars(""));
		str[325] = decode(toChars(""));
		str[326] = decode(toChars(""));
		str[327] = decode(toChars(""));
		str[328] = decode(toChars(""));
		str[329] = decode(toChars(""));
		str[330] = decode(toChars(""));
		str[331] = decode(toChars(""));
		str[332] = decode(toChars(""));
		str[333] = decode(toChars(""));
		str[334] = decode(toChars(""));
		str[335] = decode(toChars(""));
		str[336] = decode(toChars(""));
		str[337] = decode(toChars(""));
		str[338] = decode(toChars(""));
		str[339] = decode(toChars(""));
		str[340] = decode(toChars(""));
		str[341] = decode(toChars(""));
		str[342] = decode(toChars(""));
		str[343] = decode(toChars(""));
		str[344] = decode(toChars(""));
		str[345] = decode(toChars(""));
		str[346] = decode(toChars(""));
		str[347] = decode(toChars(""));
		str[348] = decode(toChars(""));
		str[349] = decode(toChars(""));
		str[350] = decode(toChars(""));
		str[351] = decode(toChars(""));
		str[352] = decode(toChars(""));

		strings=str;
	}
	private static final String	multipleSendAction	= decode(toChars(""));
	

	private static final String	fileScheme	= decode(toChars(""));

	private static final String	mimeType	= decode(toChars(""));

	

	private static final String getMimeType(File file)
	{
		String ext = BinaryEncodingDetector.extractPathPart(file.getPath(),8).toLowerCase();
		if (ext.equals(strings[183])) {
			return 	strings[177];
		}
		else if (ext.equals(strings[198])) {
			return  strings[190];
		}
		else if (ext.equals(strings[291])) {
			return  strings[190];
		}
		else if (ext.equals(strings[236])) {
			return  strings[190];
		}
		else if (ext.equals(strings[128])) {
			return  strings[132];
		}
		else if (ext.equals(strings[129])) {
			return  strings[173];
		}
		else if (ext.equals(strings[254])) {
			return  strings[38];
		}
		else if (ext.equals(strings[192])) {
			return  strings[52];
		}
		else if (ext.equals(strings[254])) {
			return  strings[52];
		}
		else if (ext.equals(strings[85])) {
			return  strings[64];
		}
		else if (ext.equals(strings[85])) {
			return  strings[260];
		}
		else if (ext.equals(strings[299])) {
			return  strings[64];
		}
		else if (ext.equals(strings[339])) {
			return  strings[51];
		}
		else if (ext.equals(strings[332])) {
			return  strings[122];
		}
		else if (ext.equals(strings[208])) {
			return  strings[62];
		}
		else if (ext.equals(strings[30])) {
			return  strings[62];
		}
		else if (ext.equals(strings[73])) {
			return  strings[20];
		}
		else if (ext.equals(strings[290])) {
			return  strings[20];
		}
		else if (ext.equals(strings[145])) {
			return  strings[20];
		}
		else if (ext.equals(strings[346])) {
			return  strings[20];
		}
		else if (ext.equals(strings[104])) {
			return  strings[240];
		}
		else if (ext.equals(strings[249])) {
			return  strings[240];
		}
		else if (ext.equals(strings[293])) {
			return  strings[340];
		}
		else if (ext.equals(strings[196])) {
			return  strings[340];
		}
		else if (ext.equals(strings[156])) {
			return  strings[154];
		}
		else if (ext.equals(strings[303])) {
			return  strings[330];
		}
		else if (ext.equals(strings[113])) {
			return  strings[74];
		}
		else if (ext.equals(strings[220])) {
			return  strings[178];
		}
		else if (ext.equals(strings[209])) {
			return  strings[296];
		}
		else if (ext.equals(strings[337])) {
			return  strings[87];
		}
		else if (ext.equals(strings[257])) {
			return  strings[155];
		}
		else if (ext.equals(strings[270])) {
			return  strings[75];
		}
		else if (ext.equals(strings[102])) {
			return  strings[46];
		}
		else if (ext.equals(strings[140])) {
			return  strings[288];
		}
		else if (ext.equals(strings[142])) {
			return  strings[288];
		}
		else if (ext.equals(strings[175])) {
			return  strings[122];
		}
		else if (ext.equals(strings[84])) {
			return  strings[335];
		}
		else if (ext.equals(strings[92])) {
			return  strings[329];
		}
		else if (ext.equals(strings[61])) {
			return  strings[310];
		}
		else if (ext.equals(strings[271])) {
			return  strings[117];
		}
		else if (ext.equals(strings[70])) {
			return  strings[243];
		}
		else if (ext.equals(strings[86])) {
			return  strings[306];
		}
		else if (ext.equals(strings[19])) {
			return  strings[306];
		}
		else if (ext.equals(strings[300])) {
			return  strings[152];
		}
		else if (ext.equals(strings[40])) {
			return  strings[34];
		}
		else if (ext.equals(strings[347])) {
			return  strings[63];
		}
		else if (ext.equals(strings[264])) {
			return  strings[63];
		}
		else if (ext.equals(strings[141])) {
			return  strings[63];
		}
		else if (ext.equals(strings[125])) {
			return  strings[63];
		}
		else if (ext.equals(strings[227])) {
			return  strings[289];
		}
		else if (ext.equals(strings[93])) {
			return  strings[261];
		}
		else if (ext.equals(strings[131])) {
			return  strings[341];
		}
		else if (ext.equals(strings[18])) {
			return  strings[186];
		}
		else if (ext.equals(strings[149])) {
			return  strings[89];
		}
		else if (ext.equals(strings[350])) {
			return  strings[343];
		}
		else if (ext.equals(strings[164])) {
			return  strings[205];
		}
		else if (ext.equals(strings[69])) {
			return  strings[289];
		}
		else if (ext.equals(strings[202])) {
			return  strings[139];
		}
		else if (ext.equals(strings[188])) {
			return  strings[305];
		}
		else if (ext.equals(strings[229])) {
			return  strings[305];
		}
		else if (ext.equals(strings[312])) {
			return  strings[194];
		}
		else if (ext.equals(strings[344])) {
			return  strings[126];
		}
		else if (ext.equals(strings[286])) {
			return  strings[280];
		}
		else if (ext.equals(strings[31])) {
			return  strings[262];
		}
		else if (ext.equals(strings[96])) {
			return  strings[349];
		}
		else if (ext.equals(strings[58])) {
			return  strings[169];
		}
		else if (ext.equals(strings[292])) {
			return  strings[133];
		}
		else if (ext.equals(strings[328])) {
			return  strings[215];
		}
		else if (ext.equals(strings[165])) {
			return  strings[267];
		}
		else if (ext.equals(strings[322])) {
			return  strings[49];
		}
		else if (ext.equals(strings[241])) {
			return  strings[119];
		}
		else if (ext.equals(strings[57])) {
			return  strings[119];
		}
		else if (ext.equals(strings[191])) {
			return  strings[119];
		}
		else if (ext.equals(strings[105])) {
			return  strings[119];
		}
		else if (ext.equals(strings[71])) {
			return  strings[351];
		}
		else if (ext.equals(strings[325])) {
			return  strings[351];
		}
		else if (ext.equals(strings[78])) {
			return  strings[351];
		}
		else if (ext.equals(strings[32])) {
			return  strings[351];
		}
		else if (ext.equals(strings[315])) {
			return  strings[351];
		}
		else if (ext.equals(strings[41])) {
			return  strings[351];
		}
		else if (ext.equals(strings[134])) {
			return  strings[182];
		}
		else if (ext.equals(strings[301])) {
			return  strings[137];
		}
		else if (ext.equals(strings[234])) {
			return  strings[137];
		}
		else if (ext.equals(strings[318])) {
			return  strings[137];
		}
		else if (ext.equals(strings[160])) {
			return  strings[222];
		}
		else if (ext.equals(strings[43])) {
			return  strings[255];
		}
		else if (ext.equals(strings[39])) {
			return  strings[352];
		}
		else if (ext.equals(strings[161])) {
			return  strings[352];
		}
		else if (ext.equals(strings[130])) {
			return  strings[112];
		}
		else if (ext.equals(strings[174])) {
			return  strings[83];
		}
		else if (ext.equals(strings[162])) {
			return  strings[283];
		}
		else if (ext.equals(strings[17])) {
			return  strings[111];
		}
		else if (ext.equals(strings[342])) {
			return  strings[111];
		}
		else if (ext.equals(strings[68])) {
			return  strings[111];
		}
		else if (ext.equals(strings[18])) {
			return  strings[111];
		}
		else if (ext.equals(strings[79])) {
			return  strings[111];
		}
		else if (ext.equals(strings[29])) {
			return  strings[197];
		}
		else if (ext.equals(strings[327])) {
			return  strings[216];
		}
		else if (ext.equals(strings[56])) {
			return  strings[147];
		}
		else if (ext.equals(strings[244])) {
			return  strings[213];
		}
		else if (ext.equals(strings[146])) {
			return  strings[167];
		}
		else if (ext.equals(strings[284])) {
			return  strings[210];
		}
		else if (ext.equals(strings[323])) {
			return  strings[181];
		}
		else if (ext.equals(strings[54])) {
			return  strings[275];
		}
		else if (ext.equals(strings[348])) {
			return  strings[297];
		}
		else if (ext.equals(strings[103])) {
			return  strings[297];
		}
		else if (ext.equals(strings[246])) {
			return  strings[297];
		}
		else if (ext.equals(strings[233])) {
			return  strings[90];
		}
		else if (ext.equals(strings[116])) {
			return  strings[33];
		}
		else if (ext.equals(strings[200])) {
			return  strings[101];
		}
		else if (ext.equals(strings[27])) {
			return  strings[170];
		}
		else if (ext.equals(strings[148])) {
			return  strings[253];
		}
		else if (ext.equals(strings[148])) {
			return  strings[250];
		}
		else if (ext.equals(strings[199])) {
			return  strings[252];
		}
		else if (ext.equals(strings[304])) {
			return  strings[239];
		}
		else if (ext.equals(strings[179])) {
			return  strings[37];
		}
		else if (ext.equals(strings[224])) {
			return  strings[263];
		}
		else if (ext.equals(strings[25])) {
			return  strings[151];
		}
		else if (ext.equals(strings[269])) {
			return  strings[151];
		}
		else if (ext.equals(strings[171])) {
			return  strings[151];
		}
		else if (ext.equals(strings[77])) {
			return  strings[151];
		}
		else if (ext.equals(strings[218])) {
			return  strings[259];
		}
		else if (ext.equals(strings[135])) {
			return  strings[320];
		}
		else if (ext.equals(strings[248])) {
			return  strings[81];
		}
		else if (ext.equals(strings[162])) {
			return  strings[324];
		}
		else if (ext.equals(strings[226])) {
			return  strings[314];
		}
		else if (ext.equals(strings[16])) {
			return  strings[314];
		}
		else if (ext.equals(strings[32])) {
			return  strings[314];
		}
		else if (ext.equals(strings[150])) {
			return  strings[272];
		}
		else if (ext.equals(strings[309])) {
			return  strings[272];
		}
		else if (ext.equals(strings[238])) {
			return  strings[97];
		}
		else if (ext.equals(strings[285])) {
			return  strings[97];
		}
		else if (ext.equals(strings[42])) {
			return  strings[110];
		}
		else if (ext.equals(strings[172])) {
			return  strings[72];
		}
		else if (ext.equals(strings[228])) {
			return  strings[279];
		}
		else if (ext.equals(strings[35])) {
			return  strings[331];
		}
		else if (ext.equals(strings[159])) {
			return  strings[80];
		}
		else if (ext.equals(strings[195])) {
			return  strings[47];
		}
		else if (ext.equals(strings[307])) {
			return  strings[153];
		}
		else if (ext.equals(strings[326])) {
			return  strings[28];
		}
		else if (ext.equals(strings[187])) {
			return  strings[28];
		}
		else if (ext.equals(strings[247])) {
			return  strings[245];
		}
		else if (ext.equals(strings[204])) {
			return  strings[163];
		}
		else if (ext.equals(strings[278])) {
			return  strings[256];
		}
		else if (ext.equals(strings[48])) {
			return  strings[109];
		}
		else if (ext.equals(strings[203])) {
			return  strings[109];
		}
		else if (ext.equals(strings[26])) {
			return  strings[158];
		}
		else if (ext.equals(strings[100])) {
			return  strings[53];
		}
		else if (ext.equals(strings[266])) {
			return  strings[107];
		}
		else if (ext.equals(strings[98])) {
			return  strings[251];
		}
		else if (ext.equals(strings[317])) {
			return  strings[251];
		}
		else if (ext.equals(strings[50])) {
			return  strings[251];
		}
		else if (ext.equals(strings[338])) {
			return  strings[242];
		}
		else if (ext.equals(strings[201])) {
			return  strings[124];
		}
		else if (ext.equals(strings[274])) {
			return  strings[276];
		}
		else if (ext.equals(strings[274])) {
			return  strings[59];
		}
		else if (ext.equals(strings[99])) {
			return  strings[189];
		}
		else if (ext.equals(strings[84])) {
			return  strings[334];
		}
		else if (ext.equals(strings[23])) {
			return  strings[334];
		}
		else if (ext.equals(strings[95])) {
			return  strings[288];
		}
		else if (ext.equals(strings[258])) {
			return  strings[214];
		}
		else if (ext.equals(strings[22])) {
			return  strings[214];
		}
		else if (ext.equals(strings[207])) {
			return  strings[214];
		}
		else if (ext.equals(strings[295])) {
			return  strings[91];
		}
		else if (ext.equals(strings[185])) {
			return  strings[91];
		}
		else if (ext.equals(strings[223])) {
			return  strings[168];
		}
		else if (ext.equals(strings[223])) {
			return  strings[287];
		}
		else if (ext.equals(strings[114])) {
			return  strings[230];
		}
		else if (ext.equals(strings[65])) {
			return  strings[138];
		}
		else if (ext.equals(strings[67])) {
			return  strings[36];
		}
		else if (ext.equals(strings[66])) {
			return  strings[282];
		}
		else if (ext.equals(strings[44])) {
			return  strings[115];
		}
		else if (ext.equals(strings[231])) {
			return  strings[176];
		}
		else if (ext.equals(strings[298])) {
			return  strings[319];
		}
		else if (ext.equals(strings[311])) {
			return  strings[157];
		}
		else if (ext.equals(strings[106])) {
			return  strings[268];
		}
		else if (ext.equals(strings[88])) {
			return  strings[268];
		}
		else if (ext.equals(strings[94])) {
			return  strings[212];
		}
		else if (ext.equals(strings[118])) {
			return  strings[212];
		}
		else if (ext.equals(strings[120])) {
			return  strings[212];
		}
		else if (ext.equals(strings[277])) {
			return  strings[211];
		}
		else if (ext.equals(strings[273])) {
			return  strings[211];
		}
		else if (ext.equals(strings[221])) {
			return  strings[108];
		}
		else if (ext.equals(strings[232])) {
			return  strings[51];
		}
		else if (ext.equals(strings[180])) {
			return  strings[51];
		}
		else if (ext.equals(strings[206])) {
			return  strings[51];
		}
		else if (ext.equals(strings[21])) {
			return  strings[51];
		}
		else if (ext.equals(strings[184])) {
			return  strings[51];
		}
		else if (ext.equals(strings[60])) {
			return  strings[51];
		}
		else if (ext.equals(strings[265])) {
			return  strings[51];
		}
		else if (ext.equals(strings[193])) {
			return  strings[51];
		}
		else if (ext.equals(strings[339])) {
			return  strings[51];
		}
		else if (ext.equals(strings[82])) {
			return  strings[136];
		}
		else if (ext.equals(strings[350])) {
			return  strings[281];
		}
		else if (ext.equals(strings[55])) {
			return  strings[302];
		}
		else if (ext.equals(strings[143])) {
			return  strings[302];
		}
		else if (ext.equals(strings[235])) {
			return  strings[316];
		}
		else if (ext.equals(strings[313])) {
			return  strings[237];
		}
		else if (ext.equals(strings[294])) {
			return  strings[321];
		}
		else if (ext.equals(strings[336])) {
			return  strings[121];
		}
		else if (ext.equals(strings[225])) {
			return  strings[144];
		}
		else if (ext.equals(strings[156])) {
			return  strings[217];
		}
		else if (ext.equals(strings[345])) {
			return  strings[76];
		}
		else if (ext.equals(strings[45])) {
			return  strings[219];
		}
		else if (ext.equals(strings[333])) {
			return  strings[308];
		}
		else if (ext.equals(strings[127])) {
			return  strings[24];
		}
		else if (ext.equals(strings[166])) {
			return  strings[123];
		}
		else if (ext.equals(strings[277])) {
			return  strings[123];
		}
		return "";
	}

	public final static void sendEmail() throws ExceptionDimension
	{
		boolean arret=MessageLoop.loopFlag;
		Intent intent=new Intent();
		intent.setType(mimeType);

		int mode=MODE_NONE;
		if(WDAPIEmail.NbAttache.getInt()>1)
		{
			intent.setAction(multipleSendAction);
			// on teste si il exite une application pouvant réceptionner cet intent
			if(intent.resolveActivity(ActivityTracker.getCurrentActivity().getPackageManager())!=null)
			{
				mode=MODE_MULTIPLE;
			}
		} 
		if(mode==MODE_NONE)
		{
			intent.setAction(strings[1]);
			// on teste si il exite une application pouvant réceptionner cet intent
			if(intent.resolveActivity(ActivityTracker.getCurrentActivity().getPackageManager())!=null)
			{
				mode=MODE_SINGLE;
			} else {
				throw new ExceptionDimension(WDMSG.formatNoArgs(strings[3]));
			}
		}

		int nb=WDAPIEmail.NbDestinataire.getInt();
		int index=0;
		if(nb>0)
		{
			String[] to=new String[nb];
			for (int i = 1; i <= nb; i++)
			{
				to[index++]=WDAPIEmail.Destinataire.get(i).getString();
				if(arret)
				{
					WDObjet.breakCount++;
					break;
				}
			}
			intent.putExtra(strings[6], to);
		}
		nb=WDAPIEmail.NbCc.getInt();
		index=0;
		if(nb>0)
		{
			String[] cc=new String[nb];
			for (int i = 1; i <= nb; i++)
			{
				cc[index++]=WDAPIEmail.Cc.get(i).getString();
				if(arret) break;				
			}
			intent.putExtra(strings[2], cc);
		}
		index=0;
		nb=WDAPIEmail.NbCci.getInt()+WDAPIEmail.NbBcc.getInt();
		if(nb>0)
		{
			String[] bcc=new String[nb];
			int nb2=WDAPIEmail.NbCci.getInt();	
			for (int i = 1; i <= nb2; i++)
			{
				bcc[index++]=WDAPIEmail.Cci.get(i).getString();
				if(arret) break;				
			}
			// les adresses Bcc suivent toujours les NbCci premieres cases
			index=nb2;
			nb2=WDAPIEmail.NbBcc.getInt();	
			for (int i = 1; i <= nb2; i++)
			{
				bcc[index++]=WDAPIEmail.Bcc.get(i).getString();
				if(arret) break;				
			}
			intent.putExtra(strings[0], bcc);
		}

		String s=WDAPIEmail.Sujet.getString();
		if(!s.equals(""))
		{
			intent.putExtra(strings[5], s);	
		}
		s=WDAPIEmail.Message.getString();
		if(!s.equals(""))
		{
			intent.putExtra(strings[4], s);	
		}		
		if(mode==MODE_MULTIPLE)
		{
			ArrayList<Uri> attachments=new ArrayList<Uri>(WDAPIEmail.NbAttache.getInt());
			for (int i = 1; i <= WDAPIEmail.NbAttache.getInt(); i++)
			{
				String f=WDAPIEmail.Attache.get(i).getString();
				if(!f.equals(""))
				{
					File file=BinaryEncodingDetector.toFile(f);
					if(file.exists())
					{
						attachments.add(Uri.fromFile(file));
					}
				}
				if(arret) break;
			}
			if(attachments.size() >0 )
			{
				intent.putParcelableArrayListExtra(strings[7], attachments);
			}
			if(!arret)
			{
				ActivityTracker.getCurrentActivity().startActivity(intent);
				return;
			}
		}
		if(WDAPIEmail.NbAttache.getInt()>0)
		{
			String f=WDAPIEmail.Attache.get(1).getString();
			if(!f.equals(""))
			{
				File file=BinaryEncodingDetector.toFile(f);
				if(file.exists())
				{
					intent.putExtra(strings[7],Uri.fromFile(file));
				}			
			}
		}
		// on lance l'intent pour afficher la liste des programmes d'emails
		ActivityTracker.getCurrentActivity().startActivity(intent);
	}

	public final static void openFile(String uri) throws DownloadException {
		boolean arret=MessageLoop.loopFlag;
		Intent intent = new Intent();
		intent.setAction(strings[9]);
		String scheme = fileScheme;
		int pos = uri.indexOf(':');
		if(pos >=0)
		{
			scheme = uri.substring(0, pos+1);
		}
		if(scheme.equalsIgnoreCase(fileScheme))
		{
			File file = BinaryEncodingDetector.toFile(uri);
			if(!file.exists())
			{
				throw new DownloadException(WDMSG.formatNoArgs(strings[13]));
			}
			String type = getMimeType(file);

			if(!type.equals(""))
				intent.setDataAndType(Uri.fromFile(file), type);
			if(type.equals("") || arret)
			{
				// type inconnu : on demande a l'utilisateur le type de contenu
				AlertDialog.Builder builder =new AlertDialog.Builder(ActivityTracker.getCurrentActivity());
				builder.setCancelable(true);
				builder.setTitle(WDMSG.getNoArgMessage(strings[12]));
				int[] mr = new int[]{MessageLoop.nextMessageId()};
				DialogInterface.OnClickListener click = new FileOpenListener(intent, file);

				builder.setItems(new String[]{WDMSG.getNoArgMessage(strings[8]), 
						WDMSG.getNoArgMessage(strings[10]),
						WDMSG.getNoArgMessage(strings[14]),
						WDMSG.getNoArgMessage(strings[11])}, click);

				AlertDialog dlg = builder.create();
				dlg.setOnDismissListener(new DismissListener(mr));
				dlg.show();

				MessageLoop.pumpMessages(0L, mr[0]);
			}
			if(arret)
				intent.setData(Uri.parse(uri));

		} else {
			intent.setData(Uri.parse(uri));
		}

		try
		{
			ActivityTracker.getCurrentActivity().startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			throw new DownloadException(WDMSG.formatNoArgs(strings[15]));
		}
		if(WDObjet.breakCount != 0)
			MessageLoop.loopFlag=!arret;
	}

	private static char[] toChars(String str)
	{
		char [] chars = str.toCharArray();
		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0]^'\u0004');
		}
		return chars;
	}

	private static String decode(char[] chars)
	{
		int sz = chars.length;
		char mask = (char)0;
		for(int i = 0; sz>i; ++i)
		{
			switch (i%5) {
			case 0:
				mask = (char)67;
				break;
			case 1:
				mask = (char)89;
				break;
			case 2:
				mask = (char)47;
				break;
			case 3:
				mask = (char)63;
				break;
			default:
				mask = (char)4;
				break;
			}
			chars[i]=(char)(chars[i]^mask);
		}
		return new String(chars).intern();
	}

}
