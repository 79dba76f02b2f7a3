/*
 * Builds every client call to the preschool backend. Each public method packs its arguments into a
 * flat array of alternating names and values, then hands it with an endpoint path to ErequestEnter
 * or ErequestEnterWithToken. Those join the path onto GSURL, turn the array into name-value pairs,
 * POST them through HttpUtils and wrap the raw reply in a ServerFeedBack. articleList is the
 * exception: it goes through requestRTEnter, which issues a GET whose parameters come from the
 * instance field map. All calls declare Exception, so any failure in HttpUtils or ServerFeedBack
 * reaches the caller. The nested classes only hold code constants used with these calls.
 */
package com.torvoro.preschool.helper;

import android.util.Log;

import com.torvoro.preschool.entity.ServerFeedBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 服务器连接帮助类
 */
public class ServerHelper
{

    /**
     * The one shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static ServerHelper instance;

    /**
     * GS服务器地址处理
     */
    public static String GSURL = "https://api.preschool.example/api/v2/";
    /**
     * Holds the query parameters that requestRTEnter sends. articleList writes its keys here, so
     * every caller of the shared instance reads and writes the same map.
     */
    Map<String, String> map = new HashMap<String, String>();

    /**
     * Lazily creates the instance, so all callers share one object and therefore one map field.
     */
    public static ServerHelper getInstance() {
        if (instance == null) {
            instance = new ServerHelper();
        }
        return instance;
    }

    /**
     * GSURL is public, static and not final, so any assignment to it changes the base address for
     * this and every later request.
     */
    public String getHost() {
        return GSURL;
    }

    /**
     * get请求，参数取自字段map
     */
    private ServerFeedBack requestRTEnter(String funcName, Map paramsMap) throws Exception
    {
        // The endpoint name is appended directly to GSURL. For example, "article" becomes GSURL
        // followed by "article", with no separator added.
        String req = GSURL + funcName;
        // The GET parameters come from the field map, not from paramsMap.
        return new ServerFeedBack(HttpUtils.getInstance().sentGet(req, map));
    }

    /**
     * post请求
     */
    private ServerFeedBack ErequestEnter(String funcName, String[] paramsCode) throws Exception
    {
        String req = GSURL + funcName;
        // Logs each full request address at error level under the GSURLtag tag.
        Log.e("GSURLtag", req);
        List<NameValuePair> params = null;
        // params stays null when the array is null or empty. homepageEntryNew passes null and
        // getCircles passes an empty array, so both post with no parameter list at all.
        if (paramsCode != null && paramsCode.length > 0) {
            params = new ArrayList<>();
            // Integer division pairs up the array; a trailing unpaired element is ignored. For
            // example, a length of 5 gives 2 pairs built from indices 0 to 3, and index 4 is
            // dropped.
            int pair = paramsCode.length / 2;
            for (int i = 0; i < pair; i++) {
                // Each even index is a name and the following odd index is its value. For example,
                // {"phone", p} becomes the single pair phone=p.
                params.add(new BasicNameValuePair(paramsCode[i * 2], paramsCode[i * 2 + 1]));
            }
        }
        // Differs from ErequestEnterWithToken only in the fixed third argument passed to sentPost
        // in place of a caller token.
        return new ServerFeedBack(HttpUtils.getInstance().sentPost(req, params, ""));
    }

    /**
     * Same pairing as ErequestEnter, but the caller's token is forwarded to sentPost, which every
     * logged-in endpoint below relies on.
     */
    private ServerFeedBack ErequestEnterWithToken(String funcName, String[] paramsCode, String token) throws Exception
    {
        String req = GSURL + funcName;
        Log.e("GSURLtag", req);
        List<NameValuePair> params = null;
        if (paramsCode != null && paramsCode.length > 0) {
            params = new ArrayList<>();
            int pair = paramsCode.length / 2;
            for (int i = 0; i < pair; i++) {
                params.add(new BasicNameValuePair(paramsCode[i * 2], paramsCode[i * 2 + 1]));
            }
        }
        return new ServerFeedBack(HttpUtils.getInstance().sentPost(req, params, token));
    }

    /**
     * 首页加载
     */
    public ServerFeedBack homepageEntryNew() throws Exception
    {
        // A null array skips pair building, so the index endpoint is posted with params left null.
        return ErequestEnter("index", null);
    }

    /**
     * 签到
     *
     * @param token 用户token
     */
    public ServerFeedBack sign(String token) throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnterWithToken("sign", paramsCode, token);
    }

    /**
     * 我的签到
     *
     * @param token 用户token
     */
    public ServerFeedBack mysign(String token) throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnterWithToken("mysign", paramsCode, token);
    }

    /**
     * 公告列表
     *
     * @param pageNo 分页页码
     */
    public ServerFeedBack getNotice(int pageNo) throws Exception
    {
        // The page size is fixed at 10. pageNo is turned into text by concatenation, so page 3 is
        // sent as "3".
        String[] paramsCode = new String[]{"limit", "10", "page", pageNo + ""};
        return ErequestEnter("notice", paramsCode);
    }

    /**
     * 手机验证码
     *
     * @param phone 手机号码
     */
    public ServerFeedBack getCaptcha(String phone) throws Exception
    {
        // The number is sent unchanged; this method does not check its format or length.
        String[] paramsCode = new String[]{"phone", phone};
        return ErequestEnter("captcha", paramsCode);
    }

    /**
     * 举报
     *
     * @param post_id  发布id
     * @param content  举报内容
     * @param type     类型 0:举报违法违规信息 1:发布的是敏感信息 2:内容粗鄙侮辱了其他用户 3:歪曲事实，发布虚假信息
     * @param token    用户token
     */
    public ServerFeedBack report(String post_id, String content, String type, String token) throws Exception
    {
        // The type value is sent as the caller gives it; no range check against the four
        // documented codes happens here.
        String[] paramsCode = new String[]{"post_id", post_id, "content", content, "type", type};
        return ErequestEnterWithToken("discovery/report", paramsCode, token);
    }

    /**
     * 登录
     *
     * @param phone        手机号
     * @param code         验证码
     * @param type         第三方登录时类型名称。目前有qq、weixin、weibo
     * @param openid       第三方登录时使用，用于验证登录
     * @param headimageurl 第三方登录时使用，用于头像设置
     */
    public ServerFeedBack login(String phone, String code, String type, String openid, String headimageurl) throws Exception
    {
        // All five pairs are always built, so a phone login still carries openid, headimageurl and
        // type entries, and a third-party login still carries phone and code, with whatever values
        // the caller supplied.
        String[] paramsCode = new String[]{"phone", phone, "code", code, "openid", openid, "headimageurl", headimageurl, "type", type};
        return ErequestEnter("login", paramsCode);
    }

    /**
     * 课程条目查询
     *
     * @param courseId 课程类型
     * @param levelId  难易程度
     * @param pageNo   分页页码
     */
    public ServerFeedBack getCourseLevelData(int courseId, int levelId, int pageNo) throws Exception
    {
        // courseId is sent under the name subject and levelId under level. The page size is fixed
        // at 10.
        String[] paramsCode = new String[]{"subject", courseId + "", "level", levelId + "", "page", pageNo + "", "limit", "10"};
        return ErequestEnter("course", paramsCode);
    }

    /**
     * 课程条目查询
     *
     * @param courseId 课程类型
     * @param levelId  难易程度
     */
    public ServerFeedBack getCourseLevelDataInCourse(int courseId, int levelId) throws Exception
    {
        // Fixes page at 1 and limit at 1000, so one request returns up to 1000 courses instead of
        // paging by 10 like getCourseLevelData.
        String[] paramsCode = new String[]{"subject", courseId + "", "level", levelId + "", "page", 1 + "", "limit", 1000 + ""};
        return ErequestEnter("course", paramsCode);
    }

    /**
     * 发布
     *
     * @param content      文字内容
     * @param type         类型，0：文本，1：图文
     * @param code         圈子标识，如有则发到相应圈子，没有发到自己相应圈子
     * @param urls         图片地址，JSON字符串或者数组
     * @param audio        音频地址，如音频为空，传空即可
     * @param audio_length 音频长度
     * @param token        用户token
     */
    public ServerFeedBack addDiscover(String content, String type, String code, ArrayList<String> urls, String audio, String audio_length, String token) throws Exception
    {
        // urls.toString() uses the standard list format, so two entries a and b are sent as "[a,
        // b]". A null urls throws NullPointerException before any request is made. The code
        // argument is sent under the name community_id.
        String[] paramsCode = new String[]{"content", content, "urls", urls.toString(), "type", type, "community_id", code, "audio_length", audio_length, "audio", audio};
        return ErequestEnterWithToken("discovery/add", paramsCode, token);
    }

    public ServerFeedBack addPhoto(String album_id, ArrayList<String> urls, String token) throws Exception
    {
        // The image list is flattened with the same bracketed toString format as addDiscover.
        String[] paramsCode = new String[]{"album_id", album_id, "urls", urls.toString()};
        return ErequestEnterWithToken("photo/add", paramsCode, token);
    }

    public ServerFeedBack deletePhotos(ArrayList<Integer> urls, String token) throws Exception
    {
        // The Integer ids are flattened to one bracketed string. For example, ids 4 and 7 are sent
        // as "[4, 7]".
        String[] paramsCode = new String[]{"ids", urls.toString()};
        return ErequestEnterWithToken("photo/del", paramsCode, token);
    }

    public ServerFeedBack deleteAlbum(int id, String token) throws Exception
    {
        // The int id is converted by concatenation, so 12 is sent as "12".
        String[] paramsCode = new String[]{"id", id + ""};
        return ErequestEnterWithToken("album/del", paramsCode, token);
    }

    public ServerFeedBack getAlbumPhotos(int id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id + ""};
        // Loads one album's photos by posting the album id to the photo endpoint.
        return ErequestEnterWithToken("photo", paramsCode, token);
    }

    /**
     * 以圈子为单位加载发现
     *
     * @param type  0：所有文章，1：本小区文章，2：本街道文章，3：本市文章，4：本省文章 5：普通用户发布
     * @param page  分页页码
     * @param token 用户token
     */
    public ServerFeedBack getDiscoverList(String type, String page, String token) throws Exception
    {
        // page is already a String, so page + "" leaves it unchanged, except that null becomes the
        // text "null".
        String[] paramsCode = new String[]{"limit", "10", "type", type, "page", page + ""};
        return ErequestEnterWithToken("discovery/list", paramsCode, token);
    }

    public ServerFeedBack getDiscoverListForCircle(String community_id, String type, String page, String token) throws Exception
    {
        // Same endpoint and page size as getDiscoverList, with the extra community_id pair
        // limiting results to one circle.
        String[] paramsCode = new String[]{"limit", "10", "type", type, "community_id", community_id, "page", page + ""};
        return ErequestEnterWithToken("discovery/list", paramsCode, token);
    }

    /**
     * 加载我的发现数据
     *
     * @param type   1：我的发布，2：我的圈子，3：我的点赞，其他：指定用户的信息
     * @param page   分页页码
     * @param token  用户token
     * @param userId 用户id，仅在加载指定用户信息时使用
     */
    public ServerFeedBack getDiscoverDatas(int type, String page, String token, String userId) throws Exception
    {
        ServerFeedBack back;
        // Types 1, 2 and 3 each pick a fixed my/ endpoint and ignore userId. Any other value, such
        // as 0 or 7, falls through to user/info.
        if (type == 1) {
            String[] paramsCode = new String[]{"limit", "10", "page", String.valueOf(page)};
            back = ErequestEnterWithToken("my/publish", paramsCode, token);
        } else if (type == 2) {
            String[] paramsCode = new String[]{"limit", "10", "page", String.valueOf(page)};
            back = ErequestEnterWithToken("my/community", paramsCode, token);
        } else if (type == 3) {
            String[] paramsCode = new String[]{"limit", "10", "page", String.valueOf(page)};
            back = ErequestEnterWithToken("my/like", paramsCode, token);
        } else {
            // Only this branch sends id. With type 7 and userId "42", the request goes to
            // user/info with id=42. A null userId would be sent as "null".
            String[] paramsCode = new String[]{"limit", "10", "id", userId + "", "page", String.valueOf(page)};
            back = ErequestEnterWithToken("user/info", paramsCode, token);
        }

        return back;
    }

    /**
     * 评论发现的内容
     *
     * @param token    用户token
     * @param content  评论内容
     * @param reply_id 被回复的人
     * @param id       发布者的id
     */
    public ServerFeedBack addDiscoverComment(String content, String id, String reply_id, String token) throws Exception
    {
        // The parameter order differs from the method signature: content, reply_id, then id.
        String[] paramsCode = new String[]{"content", content, "reply_id", reply_id, "id", id};
        return ErequestEnterWithToken("discovery/reply", paramsCode, token);
    }

    /**
     * 获取指定日期的积分明细
     *
     * @param time  日期
     * @param token 用户token
     */
    public ServerFeedBack getMyClaclus(String time, String token) throws Exception
    {
        // The date text is forwarded under the name date unchanged; no format is enforced here.
        String[] paramsCode = new String[]{"date", time};
        return ErequestEnterWithToken("score/detail", paramsCode, token);
    }

    /**
     * 加载教育课程接口
     *
     * @param subject 课程类型
     * @param level   难易程度
     * @param pageNo  分页页码
     */
    public ServerFeedBack course(String subject, String level, int pageNo) throws Exception
    {
        // Posts to the same course endpoint as getCourseLevelData, but subject and level arrive as
        // strings and are sent without conversion.
        String[] paramsCode = new String[]{"limit", "10", "level", level, "subject", subject, "page", pageNo + ""};
        return ErequestEnter("course", paramsCode);
    }

    /**
     * 相关课程C视接口
     *
     * @param targetName 三维图像名字
     */
    public ServerFeedBack ar(String targetName) throws Exception
    {
        // The image name is sent under the parameter name target.
        String[] paramsCode = new String[]{"target", targetName};
        return ErequestEnter("ar", paramsCode);
    }

    /**
     * 相册接口
     */
    public ServerFeedBack album(int pageNo, String token) throws Exception
    {
        // The page size is fixed at 10; String.valueOf turns pageNo into its decimal text.
        String[] paramsCode = new String[]{"limit", "10", "page", String.valueOf(pageNo)};
        return ErequestEnterWithToken("album", paramsCode, token);
    }

    /**
     * 请求新建相册接口
     */
    public ServerFeedBack addAlbum(String name, String token) throws Exception
    {
        String[] paramsCode = new String[]{"name", name};
        return ErequestEnterWithToken("album/add", paramsCode, token);
    }

    /**
     * 电子宝典精品热门精读接口
     *
     * @param recommendId 0为精品、1为热门、2为精读
     * @param cateid      0：父母必知 1：心理大全 2：家庭教育 3：营养健康
     * @param pageNo      分页页码
     */
    public ServerFeedBack articleList(int recommendId, int cateid, int pageNo) throws Exception
    {
        // The four keys go into the shared field map that requestRTEnter sends, while the local
        // paramsCode map is passed along empty. Because the same four keys are written on every
        // call, each call replaces the previous call's values.
        Map paramsCode = new HashMap();
        map.put("recommend", String.valueOf(recommendId));
        map.put("cate_id", String.valueOf(cateid));
        map.put("limit", "10");
        map.put("page", String.valueOf(pageNo));

        return requestRTEnter("article", paramsCode);
    }

    /**
     * 获取版本接口
     */
    public ServerFeedBack versionEntry() throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnter("version", paramsCode);
    }

    /**
     * 用户更改头像接口
     *
     * @param icon 头像的二进制串
     */
    public ServerFeedBack updateavatarEntry(String icon) throws Exception
    {
        // The avatar data travels as a single form value named icon, with no token attached.
        String[] paramsCode = new String[]{"icon", icon};
        return ErequestEnter("updateavatar", paramsCode);
    }

    /**
     * APP启动页图片请求
     */
    public ServerFeedBack startupEntry() throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnter("startup", paramsCode);
    }

    /**
     * 获取验证码接口
     *
     * @param mobile    手机号
     * @param checkuser 是否重复：phonenotexist--判断是否重复，phoneexist--判断不重复
     */
    public ServerFeedBack generatecodeEntry(String mobile, String checkuser) throws Exception
    {
        // checkuser is expected to be one of the CheckFlag constants, PHONE_EXIST or
        // PHONE_NOT_EXIST.
        String[] paramsCode = new String[]{"mobile", mobile, "checkuser", checkuser};
        return ErequestEnter("generatecode", paramsCode);
    }

    /**
     * APP登陆接口
     *
     * @param mobile   手机号
     * @param password 密码=md5(手机号后6位+密码)
     */
    public ServerFeedBack apploginEntry(String mobile, String password) throws Exception
    {
        // The password is posted exactly as given, so any hashing described for it must already be
        // done by the caller.
        String[] paramsCode = new String[]{"mobile", mobile, "password", password};
        return ErequestEnter("applogin", paramsCode);
    }

    /**
     * 第三方登录
     *
     * @param serverlogin 第三方登录唯一标识：openid或者uid
     */
    public ServerFeedBack serverloginEntry(String serverlogin) throws Exception
    {
        // The third-party identifier is sent under the parameter name id.
        String[] paramsCode = new String[]{"id", serverlogin};
        return ErequestEnter("serverlogin", paramsCode);
    }

    /**
     * 用户注册接口
     *
     * @param mobile     手机号
     * @param username   用户名
     * @param password   密码=md5(手机号后6位+密码)
     * @param repassword 再次输入密码
     * @param code       验证码
     */
    public ServerFeedBack appregisterEntry(String mobile, String username, String password, String repassword, String code) throws Exception
    {
        // The password and repassword fields are sent independently; this method does not compare
        // them.
        String[] paramsCode = new String[]{"mobile", mobile, "username", username, "password", password, "repassword", repassword, "code", code};
        return ErequestEnter("appregister", paramsCode);
    }

    /**
     * 用户重置密码接口
     *
     * @param mobile     手机号
     * @param password   密码=md5(手机号后6位+密码)
     * @param repassword 再次输入密码
     * @param code       验证码
     */
    public ServerFeedBack resetpwdEntry(String mobile, String password, String repassword, String code) throws Exception
    {
        String[] paramsCode = new String[]{"mobile", mobile, "password", password, "repassword", repassword, "code", code};
        return ErequestEnter("resetpwd", paramsCode);
    }

    /**
     * 匿名登录
     *
     * @param mobile     手机号
     * @param username   用户名
     * @param password   密码=md5(手机号后6位+密码)
     * @param repassword 再次输入密码
     * @param code       验证码
     */
    public ServerFeedBack LogInEntry(String mobile, String username, String password, String repassword, String code) throws Exception
    {
        // Posts the same five fields to the same appregister endpoint as appregisterEntry, so the
        // two methods send identical requests.
        String[] paramsCode = new String[]{"mobile", mobile, "username", username, "password", password, "repassword", repassword, "code", code};
        return ErequestEnter("appregister", paramsCode);
    }

    /**
     * 提交认证申请
     *
     * @param school           学校
     * @param province         省份
     * @param city             城市
     * @param area             区县
     * @param name             名字
     * @param img              身份证
     * @param token            用户token
     */
    public ServerFeedBack addRenzhe(String school, String province, String city, String area, String name, String img, String token) throws Exception
    {
        // The documented location and identity fields are all sent in one POST together with the
        // token.
        String[] paramsCode = new String[]{"school", school, "province", province, "city", city, "area", area, "name", name, "img", img};
        return ErequestEnterWithToken("leader/apply", paramsCode, token);
    }

    /**
     * 获取认证申请记录
     *
     * @param token            用户token
     */
    public ServerFeedBack getApplyLog(String token) throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnterWithToken("apply/log", paramsCode, token);
    }

    /**
     * 获取搜索热词
     */
    public ServerFeedBack hotSearch() throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnter("hot_search", paramsCode);
    }

    /**
     * 搜索
     *
     * @param keyword keywords
     * @param pageNo  页码
     */
    public ServerFeedBack search(String keyword, int pageNo) throws Exception
    {
        // The keyword travels under the plural name keywords. The page size is fixed at 10.
        String[] paramsCode = new String[]{"keywords", keyword, "limit", "10", "page", String.valueOf(pageNo)};
        return ErequestEnter("search", paramsCode);
    }

    /**
     * 加入圈子
     *
     * @param id    圈子id
     * @param token 用户token
     */
    public ServerFeedBack join(String id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id};
        return ErequestEnterWithToken("community/join", paramsCode, token);
    }

    /**
     * 删除我的发现
     *
     * @param id    发现id
     * @param token 用户token
     */
    public ServerFeedBack delDiscover(int id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id + ""};
        // The int id is converted to text by concatenation before posting.
        return ErequestEnterWithToken("discovery/del", paramsCode, token);
    }

    /**
     * 获取我的信息
     *
     * @param token 用户token
     */
    public ServerFeedBack initMyInfo(String token) throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnterWithToken("my/info", paramsCode, token);
    }

    /**
     * 省市区数据
     */
    public ServerFeedBack initLocation() throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnter("address", paramsCode);
    }

    /**
     * 修改头像
     *
     * @param type  类型 1：头像 2：背景图
     * @param img   图片地址
     * @param token 用户token
     */
    public ServerFeedBack changeAvatar(String type, String img, String token) throws Exception
    {
        String[] paramsCode = new String[]{"type", type, "img", img};
        // type selects the image slot: 1 for the avatar, 2 for the background image.
        return ErequestEnterWithToken("img/modify", paramsCode, token);
    }

    /**
     * 提交用户修改信息
     *
     * @param nickname 昵称
     * @param province 省份
     * @param city     城市
     * @param area     区县
     * @param name     姓名
     * @param birth    生日
     * @param sex      性别，1：未选择，2：男，3：女
     * @param school   学校
     * @param c_class  班级
     * @param token    用户token
     */
    public ServerFeedBack changeMyInfo(String nickname, String province, String city, String area, String name, String birth, String sex, String school, String c_class, String token) throws Exception
    {
        // The fields are sent in a different order from the method signature. sex is a String
        // here, so SexType's int codes must be converted to text by the caller.
        String[] paramsCode = new String[]{"school", school, "province", province, "city", city, "area", area, "name", name, "nickname", nickname, "birth", birth, "c_class", c_class, "sex", sex};
        return ErequestEnterWithToken("info/modify", paramsCode, token);
    }

    /**
     * 获取兑换记录
     *
     * @param token 用户token
     */
    public ServerFeedBack getExchangeLog(String token) throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnterWithToken("integral/exchangeLog", paramsCode, token);
    }

    /**
     * 获取积分兑换东西
     *
     * @param block 是否屏蔽地域，0为不屏蔽(默认)，1屏蔽
     */
    public ServerFeedBack getGoods(String block, String token) throws Exception
    {
        String[] paramsCode = new String[]{"block", block};
        // block is sent as given; the default of 0 is not applied in this method.
        return ErequestEnterWithToken("integral/goods", paramsCode, token);
    }

    /**
     * 获取鲜花
     *
     * @param token 用户token
     */
    public ServerFeedBack getMyFlower(String token) throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        return ErequestEnterWithToken("my/flower", paramsCode, token);
    }

    /**
     * 送鲜花
     *
     * @param id    送给用户id
     * @param token 用户token
     */
    public ServerFeedBack sendFlowers(String id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"to_user", id};
        // The recipient id is sent under the name to_user.
        return ErequestEnterWithToken("discovery/sendFlowers", paramsCode, token);
    }

    /**
     * 积分兑换
     *
     * @param id    商品id
     * @param token 用户token
     */
    public ServerFeedBack goodsExchange(String id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id};
        return ErequestEnterWithToken("integral/exchange", paramsCode, token);
    }

    /**
     * 兑换挂件
     *
     * @param id    挂件id
     * @param token 用户token
     */
    public ServerFeedBack goodsDressUp(String id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id};
        return ErequestEnterWithToken("integral/dressUp", paramsCode, token);
    }

    /**
     * 关注
     *
     * @param userId 要操作用户的id
     * @param token  用户token
     */
    public ServerFeedBack follow(int userId, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", userId + ""};
        // The int userId is sent as text under the name id.
        return ErequestEnterWithToken("user/follow", paramsCode, token);
    }

    /**
     * 获取我的关注人
     *
     * @param page  页码
     * @param token 用户token
     */
    public ServerFeedBack getFollow(int page, String token) throws Exception
    {
        String[] paramsCode = new String[]{"limit", "10", "page", page + ""};
        // Uses the same fixed page size of 10 and the same page conversion as getFans.
        return ErequestEnterWithToken("my/follow", paramsCode, token);
    }

    /**
     * 获取粉丝列表
     *
     * @param page  页码
     * @param token 用户token
     */
    public ServerFeedBack getFans(int page, String token) throws Exception
    {
        String[] paramsCode = new String[]{"limit", "10", "page", page + ""};
        return ErequestEnterWithToken("my/fans", paramsCode, token);
    }

    /**
     * 获取我的圈子列表
     *
     * @param token 用户token
     */
    public ServerFeedBack getCircles(String token) throws Exception
    {
        String[] paramsCode = new String[]{};
        // An empty array leaves params null in ErequestEnterWithToken, so no parameter list is
        // posted.
        return ErequestEnterWithToken("my/circle", paramsCode, token);
    }

    /**
     * 获取圈子详情
     *
     * @param token 用户token
     */
    public ServerFeedBack getCircleInfo(String id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id};
        return ErequestEnterWithToken("circle/info", paramsCode, token);
    }

    /**
     * 检查版本
     *
     * @param token 用户token
     */
    public ServerFeedBack checkVersion(String token) throws Exception
    {
        String[] paramsCode = new String[]{"", ""};
        // Same version endpoint as versionEntry, but sent through the token variant so the token
        // reaches sentPost.
        return ErequestEnterWithToken("version", paramsCode, token);
    }

    /**
     * 新建圈子
     *
     * @param name  圈子名称
     * @param token 用户token
     */
    public ServerFeedBack createCircles(String name, String token) throws Exception
    {
        String[] paramsCode = new String[]{"name", name};
        return ErequestEnterWithToken("circle/create", paramsCode, token);
    }

    /**
     * 删除指定ID的圈子
     *
     * @param id    删除圈子id
     * @param token 用户token
     */
    public ServerFeedBack delCircles(String id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id};
        return ErequestEnterWithToken("circle/del", paramsCode, token);
    }

    /**
     * 任命管理员接口
     *
     * @param community_id 圈子id
     * @param user_id      成员id
     * @param token        用户token
     */
    public ServerFeedBack toBeTeacher(String community_id, String user_id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"community_id", community_id, "user_id", user_id};
        // Uses the same two parameters as removeUser; only the endpoint differs.
        return ErequestEnterWithToken("circle/teacher", paramsCode, token);
    }

    /**
     * 踢出成员或退出管理员
     *
     * @param community_id 圈子id
     * @param user_id      成员id
     * @param token        用户token
     */
    public ServerFeedBack removeUser(String community_id, String user_id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"community_id", community_id, "user_id", user_id};
        // Posts to circle/remove_user, which the doc comment says covers both removing a member
        // and leaving the manager role.
        return ErequestEnterWithToken("circle/remove_user", paramsCode, token);
    }

    /**
     * 编辑圈子信息
     *
     * @param id          圈子id
     * @param name        圈子名称
     * @param notice      公告
     * @param header_img  头像图片
     * @param token       用户token
     */
    public ServerFeedBack updateCircleInfo(int id, String name, String notice, String header_img, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", String.valueOf(id), "name", name, "notice", notice, "header_img", header_img};
        // The int id is converted with String.valueOf; all four pairs are sent even when only some
        // fields change.
        return ErequestEnterWithToken("circle/edit", paramsCode, token);
    }

    /**
     * 登出圈子
     *
     * @param token 用户token
     * @param id    圈子id
     */
    public ServerFeedBack logoutCommunity(String id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id};
        return ErequestEnterWithToken("community/exit", paramsCode, token);
    }

    /**
     * 增加发现点赞
     *
     * @param token 用户token
     * @param id    发现id
     */
    public ServerFeedBack addDiscoverLike(String id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id};
        return ErequestEnterWithToken("discovery/like", paramsCode, token);
    }

    /**
     * 点赞管理员
     *
     * @param token 用户token
     * @param id    用户id
     */
    public ServerFeedBack addDiscoverGood(String id, String token) throws Exception
    {
        String[] paramsCode = new String[]{"id", id};
        // Same single id parameter as addDiscoverLike, posted to discovery/good instead.
        return ErequestEnterWithToken("discovery/good", paramsCode, token);
    }


    /**
     * User role codes as strings. Value 1 has no constant here.
     */
    public class UserType
    {
        public final static String PARENTS = "2";
        public final static String TEACHER = "3";
        public final static String GARDEN = "4";
        public final static String ADMIN = "5";
    }

    /**
     * Match the sex codes in changeMyInfo's documentation, where 2 is male and 3 is female; 1, not
     * selected, has no constant.
     */
    public class SexType
    {
        public final static int MALE = 2;
        public final static int FEMALE = 3;
    }

    public class EntranceType
    {
        /**
         * 国服
         */
        public final static String PUBLICE = "public";
        /**
         * Entrance codes stored as the plain strings front and frontnew.
         */
        public final static String FRONT = "front";
        public final static String FRONTS = "frontnew";
    }


    /**
     * 请求状态
     */
    public class StatusType
    {
        /**
         * 请求失败
         */
        public final static int FAILURE = 0;
        /**
         * 请求成功
         */
        public final static int SUCCESE = 1;

    }

    /**
     * 公告类型
     */
    public class NoticeType
    {
        /**
         * Notice category codes 1 to 12, stored as strings.
         */
        public final static String NOTICE_KINDER_SERVICE = "1";
        public final static String NOTICE_KINDER = "2";
        public final static String NOTICE_CLASS = "3";
        public final static String NOTICE_EDUCATION_CIRCLE = "4";
        public final static String NOTICE_FEEDBACK = "5";
        public final static String NOTICE_KINDER_BASEDATA = "6";
        public final static String NOTICE_KINDER_MIEN = "7";
        public final static String NOTICE_KINDER_FEATURE = "8";
        public final static String NOTICE_BABY_GELLERY = "9";
        public final static String NOTICE_CLASS_GELLERY = "10";
        public final static String NOTICE_HOMEWORK = "11";
        public final static String NOTICE_SYSTEM = "12";

    }

    /**
     * 验证码校验情况
     */
    public class CheckFlag
    {
        /**
         * 验证手机号已存在
         */
        public final static String PHONE_EXIST = "phoneexist";
        /**
         * 验证手机号不存在
         */
        public final static String PHONE_NOT_EXIST = "phonenotexist";
    }
}
