package com.torderix.metro.authid.business.realnameauth;

import com.torderix.metro.authid.entity.CertInfoResult;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * 实名认证
 */
public interface RealNameAuthVerifyContract {
  /**
   * Methods the presenter calls to update the verification screen.
   */
  interface View extends BaseView {
    /**
     * 提交按钮可点击
     */
    void submitClickable();

    /**
     * 提交按钮不可点击
     */
    void submitUnClickable();

    /**
     * 隐藏有效期输入框，cvn2输入框
     */
    void dismissCreditDate();

    /**
     * 展示有效期输入框，cvn2输入框
     */
    void showCreditDate();

    /**
     * 显示验证码输入弹窗
     *
     * @param phoneNum
     */
    void showBindCardDialog(String phoneNum);

    /**
     * 清空验证码输入弹窗的输入内容
     */
    void clearDialogContent();

    /**
     * 启用获取验证码按钮
     */
    void enableSendCodeBtn();

    /**
     * 禁用获取验证码按钮
     */
    void disableSendCodeBtn();

    /**
     * 按钮禁止时，显示文字
     *
     * @param tickText
     */
    void showSendCodeBtnTickText(String tickText);

    /**
     * 显示当前证件类型
     *
     * @param result
     */
    void showCertTypeInfo(CertInfoResult result);

    /**
     * 显示证件选择对话框
     *
     * @param list
     */
    void showCertTypeDialog(List<CertInfoResult> list);

    /**
     * 开始加载证件类型
     */
    void startLoadCertTypeList();

    /**
     * 证件类型加载完成
     */
    void stopLoadCertTypeList();

    /**
     * 实名认证成功
     */
    void realNameVerifySuccess();

  }


  /**
   * Presenter for the verification screen; it validates input, controls the submit button and the
   * code countdown, and loads certificate types.
   */
  abstract class Presenter extends AbstractPresenter<RealNameAuthVerifyContract.View> {
    /**
     * 显示不可绑定提示
     */
    public abstract void showCanNotBindToast();

    /**
     * 当文本框改变时，调用
     *
     * @param name
     * @param cardNo
     * @param phoneNo
     * @param idCard
     * @param isCardNoChange
     */
    public abstract void onTextChanged(String name, String cardNo, String phoneNo, String idCard, boolean isCardNoChange);

    /**
     * 显示验证码对话框之前，检查银行卡
     *
     * @param bankCardNo
     */
    public abstract void checkBankCardType(String bankCardNo);

    /**
     * 提交实名认证页面的值
     *
     * @param name     姓名
     * @param cert     证件号码
     * @param cardNo   银行卡号
     * @param isShow   是否展示有效期
     * @param month    有效期月
     * @param year     有效期年
     * @param cvn2     cvn2
     * @param phone    手机号
     * @param authCode 验证码
     */
    public abstract void submitToRealName(String name,
                                          String cert,
                                          String cardNo,
                                          boolean isShow,
                                          String month,
                                          String year,
                                          String cvn2,
                                          String phone,
                                          String authCode);

    /**
     * 获取证件类型
     */
    public abstract void getDefaultCertInfo();

    /**
     * 获取证件列表
     *
     * @param isShowDialog
     */
    public abstract void getSupportCertList(boolean isShowDialog);

    /**
     * 显示证件类型弹窗
     */
    public abstract void showIdTypeDialog();

    /**
     * 选择指定的证件类型
     *
     * @param position 指定的证件在弹窗中的位置
     */
    public abstract void selectCertType(int position);
  }
}
