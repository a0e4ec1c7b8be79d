package com.torderix.offlineqrcode;

/**
 * Hex layout of the MAC-key code (MacKeyQrcodeGenerator): platform cert info, creation time,
 * code number, check value, then the account MAC and the terminal MAC chained onto it.
 */
class MacKeyQrcodeInfo extends QrCodePartsBase {

    String certInfo;//平台证书信息
    String createTime;//二维码生成时间（秒，十六进制）
    /**
     * The code number is zero unless set.
     */
    String qrcodeNo = "00000000";//二维码序号
    String checkValue;//校验值
    String accountMac;//账户MAC
    String terminalMac;//终端MAC

    @Override
    public String toQrcodeHex() {
        // Fields are joined with no separators, so each must have its fixed width. Every field
        // must be set, since append(null) writes "null".
        return new StringBuilder()
                .append(certInfo)
                .append(createTime)
                .append(qrcodeNo)
                .append(checkValue)
                .append(accountMac)
                .append(terminalMac)
                .toString();
    }
}
