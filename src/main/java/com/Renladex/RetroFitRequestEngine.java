package com.Renladex;

import com.calnelor.mrskin.login.YKUserCenterInfo;
import com.calnelor.mrskin.model.TodayTaskInfo;
import com.calnelor.mrskin.model.data.BindPhoneInfo;
import com.calnelor.mrskin.model.data.ChangeUserInfo;
import com.calnelor.mrskin.model.data.ConversationData;
import com.calnelor.mrskin.model.data.ConversationInfoData;
import com.calnelor.mrskin.model.data.DaySignItem;
import com.calnelor.mrskin.model.data.EventData;
import com.calnelor.mrskin.model.data.ExChangeData;
import com.calnelor.mrskin.model.data.ExperienceResult;
import com.calnelor.mrskin.model.data.FocusTag;
import com.calnelor.mrskin.model.data.FocusTagInfo;
import com.calnelor.mrskin.model.data.FocusUserInfo;
import com.calnelor.mrskin.model.data.GrowthGetInfo;
import com.calnelor.mrskin.model.data.GrowthRuleInfo;
import com.calnelor.mrskin.model.data.InteractiveMessage;
import com.calnelor.mrskin.model.data.MessageCount;
import com.calnelor.mrskin.model.data.ShopListData;
import com.calnelor.mrskin.model.data.SuperUserData;
import com.calnelor.mrskin.model.data.SuperUserListData;
import com.calnelor.mrskin.model.data.SystemMessage;
import com.calnelor.mrskin.model.data.UMoneyData;
import com.calnelor.mrskin.model.data.UserInfoType;
import com.calnelor.mrskin.model.data.UserInfoUpdate;
import com.calnelor.mrskin.model.data.UserState;
import com.calnelor.mrskin.model.data.YKExperience;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 功能简述：retrofit 请求类
 */

public interface RetroFitRequestEngine {

    //获取注册短信验证码接口
    @POST("send/phonecode")
    Call<BaseEntity<BindPhoneInfo>> getSendPhoneCode(
            @Body RequestBody body
    );
    //绑定手机号
    @POST("bind/phone")
    Call<BaseEntity<BindPhoneInfo>> getUserBindPhone(
            @Body RequestBody body
    );
    //验证验证码
    @POST("bind/phonecheck")
    Call<BaseEntity<BindPhoneInfo>> getUserBindPhoneCheck(
            @Body RequestBody body
    );
    //变更手机号
    @POST("change/phone")
    Call<BaseEntity<BindPhoneInfo>> getUserPhoneChange(
            @Body RequestBody body
    );

    //找回密码
    @POST("forget/password")
    Call<BaseEntity<BindPhoneInfo>> getUserPhonePasswordForget(
            @Body RequestBody body
    );



    //获取天数数据
    @POST("dailymark/list")
    Call<BaseEntity<List<DaySignItem>>> getDaySignList(
            @Body RequestBody body
    );



    //获取用户信息
    @POST("user/info")
    Call<BaseEntity<YKUserCenterInfo>> getUserInfo(
            @Body RequestBody body
    );


    //获取其他用户信息
    @POST("others/info")
    Call<BaseEntity<YKUserCenterInfo>> getOtherUserInfo(
            @Body RequestBody body
    );

    //获取自己发布的经验
    @POST("my/comment")
    Call<CommentEntity<List<YKExperience>>> getUserCommentsList(
            @Body RequestBody body
    );

    //获取跟别人关联的经验
    @POST("userrelation/list")
    Call<BaseEntity<List<YKExperience>>> getUserrelationList(
            @Body RequestBody body
    );



    //获取商城信息
    @POST("shop/list")
    Call<BaseEntity<List<ShopListData>>> getShopList(
            @Body RequestBody body
    );


    //获取兑换记录
    @POST("buy/list")
    Call<BaseEntity<List<ExChangeData>>> getExChangeList(
            @Body RequestBody body
    );


    //获取U币
    @POST("make/umoney")
    Call<BaseEntity<UMoneyData>> getUMoney(
            @Body RequestBody body
    );

    //发布 评论  点赞 关注
    @POST("add/comment")
    Call<BaseEntity<ExperienceResult>> upExperience(
            @Body RequestBody body
    );


    //获取赛事主题
    @POST("fujuntheme/list")
    Call<BaseEntity<List<EventData>>> getEventList(
            @Body RequestBody body
    );

    //    图片上传
    @Multipart
    @POST("url")
    Call<String> uploadUserFile(@Part("fileName") RequestBody describe,
          @Part("file\"; filename=\"image.png\"") RequestBody file);

    //    用户修改信息 意见反馈 等信息
    @POST("user/edit")
    Call<BaseEntity<ChangeUserInfo>> editUserInfo(
            @Body RequestBody body
    );
    //    带用户信息的图片上传
    @Multipart
    @POST("url")
    Call<String> uploadUserFileAndId(@Part("describe") String describe,
                                     @Part("type") String type,
                                     @Part("userid") String userid,
                                     @Part("fileName") RequestBody head_url,
                                     @Part("file\"; filename=\"image.png\"") RequestBody file);


    //    用户资料选项列表
    @POST("profile/option")
    Call<BaseEntity<List<UserInfoType>>> getUserInfoTypeList(
            @Body RequestBody body
    );

    //    关注接口
    @POST("focus/user")
    Call<BaseEntity<String>> focus(
            @Body RequestBody body
    );

    //获取关注 聊天列表
    @POST("conversation/list")
    Call<BaseEntity<List<ConversationData>>> getConversationList(
            @Body RequestBody body
    );


    //拉取私聊头部信息
    @POST("conversation/info")
    Call<BaseEntity<ConversationInfoData>> getConversationInfo(
            @Body RequestBody body
    );

    //关注人 和 粉丝列表
    @POST("focus/relation")
    Call<BaseEntity<List<FocusUserInfo>>> getFocusUserAndFans(
            @Body RequestBody body
    );


    //搜索用户
    @POST("search/user")
    Call<BaseEntity<List<FocusUserInfo>>> getSearchUser(
            @Body RequestBody body
    );

    //关注 标签  取消
    @POST("focus/tag")
    Call<BaseEntity<String>> focusTag(
            @Body RequestBody body
    );

    //我的标签
    @POST("my/focustags")
    Call<BaseEntity<List<FocusTag>>> getFocusTagsList(
            @Body RequestBody body
    );

    //获取关注标签状态
    @POST("focustag/flag")
    Call<BaseEntity<FocusTagInfo>> getFocusTagState(
            @Body RequestBody body
    );

    //获取当前用户 对其他人的关注接口
    @POST("othersfocus/relation")
    Call<BaseEntity<List<FocusUserInfo>>> getOtherFocus(
            @Body RequestBody body
    );

    //获取关注用户状态
    @POST("focususer/flag")
    Call<BaseEntity<FocusTagInfo>> getFocusUserState(
            @Body RequestBody body
    );


    //获取今日任务
    @POST("today/task")
    Call<BaseEntity<TodayTaskInfo>> getTodayTaskInfo(
            @Body RequestBody body
    );


    //获取用户成长值
    @POST("get/growthinfo")
    Call<BaseEntity<GrowthGetInfo>> getGrowthInfo(
            @Body RequestBody body
    );


    //获取成长值规则
    @POST("get/growthrule")
    Call<BaseEntity<List<GrowthRuleInfo>>> getGrowthRuleList(
            @Body RequestBody body
    );

    //获取成长值统计
    @POST("get/growthstatistics")
    Call<BaseEntity<List<GrowthRuleInfo>>> getGrowthStatisticsList(
            @Body RequestBody body
    );



    //获取消息列表
    @POST("get/message")
    Call<BaseEntity<List<SystemMessage>>> getSystemMessageList(
            @Body RequestBody body
    );

    //获取环信消息数量
    @POST("get/messagecount")
    Call<BaseEntity<MessageCount>> getMessageCount(
            @Body RequestBody body
    );

    //获取互动消息列表
    @POST("get/interactivemessage")
    Call<BaseEntity<List<InteractiveMessage>>> getInteractiveMessageList(
            @Body RequestBody body
    );


    //明星列表用户列表
    @POST("superuser/list")
    Call<BaseEntity<List<SuperUserData>>> getSuperuserList(
            @Body RequestBody body
    );

    //明星列表全部用户列表
    @POST("superuser/alllist")
    Call<BaseEntity<List<SuperUserListData>>> getSuperuserAllList(
            @Body RequestBody body
    );
    //用户信息更新
    @POST("user/profile")
    Call<BaseEntity<UserInfoUpdate>> updateUserInfo(
            @Body RequestBody body
    );


    //选择后保密信息设置接口
    @POST("secret/set")
    Call<BaseEntity<Integer>> secretSet(
            @Body RequestBody body
    );


    //用户是否被禁用
    @POST("ban/user")
    Call<BaseEntity<UserState>> getUserState(
            @Body RequestBody body
    );

}
