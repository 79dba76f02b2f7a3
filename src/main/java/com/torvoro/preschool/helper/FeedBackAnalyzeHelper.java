/*
 * Turns a ServerFeedBack's JSON data array into app entities, with one method per kind of
 * response. Most methods walk the array, pass each element's JsonObject to the entity's
 * constructor and return the list. Others let Gson bind the array to a typed list, and several
 * return only the first element, so an empty array makes them throw IndexOutOfBoundsException.
 * getCircles, getCircleUsers and getAndroid instead read a nested field of the first element,
 * while getHotWord hands the whole array to one HotWord. Callers share one lazily created
 * instance, which holds no parsing state.
 */
package com.torvoro.preschool.helper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvoro.preschool.entity.Album;
import com.torvoro.preschool.entity.Apply;
import com.torvoro.preschool.entity.ArTarget;
import com.torvoro.preschool.entity.ArticleList;
import com.torvoro.preschool.entity.CircleUser;
import com.torvoro.preschool.entity.Community;
import com.torvoro.preschool.entity.Course;
import com.torvoro.preschool.entity.CourseLevel;
import com.torvoro.preschool.entity.CourseSelect;
import com.torvoro.preschool.entity.Fan;
import com.torvoro.preschool.entity.Follows;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.HomePageBean;
import com.torvoro.preschool.entity.HotWord;
import com.torvoro.preschool.entity.Location;
import com.torvoro.preschool.entity.Message;
import com.torvoro.preschool.entity.Photos;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.Share;
import com.torvoro.preschool.entity.Sign;
import com.torvoro.preschool.entity.SignInfo;
import com.torvoro.preschool.entity.StartUp;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.entity.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回解析
 */
public class FeedBackAnalyzeHelper {
	
	/**
	 * Shared instance, created on the first getInstance call; the helper keeps no other fields, so
	 * every caller gets the same parser.
	 */
	private static FeedBackAnalyzeHelper instance;
	public static FeedBackAnalyzeHelper getInstance(){
		if(instance == null){
			instance = new FeedBackAnalyzeHelper();
		}
		return instance;
	}

    /**
     * 获取首页数据
     * @param serverFeedBack
     * @return
     */
    public ArrayList<HomePageBean> getHomePage(ServerFeedBack serverFeedBack) {
        // Each element must be a JSON object, since getAsJsonObject throws IllegalStateException
        // otherwise; items keep the server's order, and an empty array yields an empty list.
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<HomePageBean> resuList = new ArrayList<HomePageBean>();
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                HomePageBean item = new HomePageBean(row);
                resuList.add(item);
            }
        }
        return resuList;
    }

    /**
     * 获取用户信息
     * @param serverFeedBack
     * @return
     */
    public User getUser(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<User> resuList = new ArrayList<User>();
        // Gson binds the whole array to ArrayList<User> through the TypeToken, so each object's
        // keys must match User's fields; the list created just above is replaced by this result.
        resuList = new Gson().fromJson(dataArray, new TypeToken<ArrayList<User>>(){}.getType());
        // Only the first user is returned, so further elements are ignored and an empty array
        // makes get(0) throw IndexOutOfBoundsException.
        return resuList.get(0);
    }

    /**
     * 获取用户签到信息
     * @param serverFeedBack
     * @return
     */
    public Sign getSignInfo(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<Sign> resuList = new ArrayList<Sign>();
        // Same Gson binding as getUser, here to ArrayList<Sign>; for a two-element array only
        // element 0 comes back, and an empty one throws at get(0).
        resuList = new Gson().fromJson(dataArray, new TypeToken<ArrayList<Sign>>(){}.getType());
        return resuList.get(0);
    }

    /**
     * 获取用户消息
     * @param serverFeedBack
     * @return
     */
    public ArrayList<Message> getMessage(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<Message> resuList = new ArrayList<Message>();
        // Same per-row construction as getHomePage, with each object passed to Message's
        // constructor; an empty array returns an empty list rather than null.
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                Message item = new Message(row);
                resuList.add(item);
            }
        }
        return resuList;
    }

    /**
     * 签到信息
     * @param serverFeedBack
     * @return
     */
    public SignInfo signInfo(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<SignInfo> resuList = new ArrayList<SignInfo>();
        // A SignInfo is built for every row, but only the first is returned; for example a two-row
        // array yields the SignInfo of row 0, and an empty array throws IndexOutOfBoundsException
        // at get(0).
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                SignInfo item = new SignInfo(row);
                resuList.add(item);
            }
        }
        return resuList.get(0);
    }

    /**
     * 获取地理位置
     * @param serverFeedBack
     * @return
     */

    public ArrayList<Location> getLocation(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<Location> resuList = new ArrayList<Location>();
        // Unlike the readers that take get(0), this returns the full Gson-bound list of Location,
        // so every element of the array is kept.
        resuList = new Gson().fromJson(dataArray, new TypeToken<ArrayList<Location>>(){}.getType());
        return  resuList;
    }

    /**
     * 申请加入
     * @param serverFeedBack
     * @return
     */
    public Apply getApply(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<Apply> resuList = new ArrayList<Apply>();
        // Gson-bound like getUser, returning only the first Apply; an empty array throws at
        // get(0).
        resuList = new Gson().fromJson(dataArray, new TypeToken<ArrayList<Apply>>(){}.getType());
        return  resuList.get(0);
    }

    /**
     * 获取统计信息
     * @param serverFeedBack
     * @return
     */
    public Share getShares(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<Share> resuList = new ArrayList<Share>();
        // A Share is built per row and element 0 is returned, so the response must carry at least
        // one row.
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                Share item = new Share(row);
                resuList.add(item);
            }
        }
        return resuList.get(0);
    }

    /**
     * 获取叠加信息
     * @param serverFeedBack
     * @return
     */
    public List<ArTarget> getArTarget(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        List<ArTarget> resuList = new ArrayList<ArTarget>();;
        // Returns every row as an ArTarget in array order, or an empty list for an empty array.
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                ArTarget item = new ArTarget(row);
                resuList.add(item);
            }
        }
        return resuList;
    }

    /**
     * 获取文章列表
     * @param serverFeedBack
     * @return
     */
    public ArrayList<ArticleList> getArticleList(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<ArticleList> resuList = new ArrayList<ArticleList>();
        // Returns all rows as ArticleList items; this method does no filtering or paging.
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                ArticleList item = new ArticleList(row);
                resuList.add(item);
            }
        }
        return resuList;
    }
    /**
     * 获取课程信息
     * @param serverFeedBack
     * @return
     */
    public List<Course.Courses> getCourse(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<Course> resuList = new ArrayList<Course>();
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                Course item = new Course(row);
                resuList.add(item);
            }
        }
        // Only the first Course is consulted and its getCourse() list is returned, so two Course
        // rows give the nested Courses of row 0 only; an empty array throws
        // IndexOutOfBoundsException.
        return resuList.get(0).getCourse();
    }

    /**
     * 获取等级信息
     * @param serverFeedBack
     * @return
     */
    public CourseLevel getCourseLevel(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<CourseLevel> resuList = new ArrayList<CourseLevel>();
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                CourseLevel item = new CourseLevel(row);
                resuList.add(item);
            }
        }
        // Returns the CourseLevel built from row 0; any later rows are built and then dropped.
        return resuList.get(0);
    }
    /**
     * 获取三级id
     * @param serverFeedBack
     * @return
     */
    public List<CourseSelect.Data> getCourseList(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<CourseSelect> resuList = new ArrayList<CourseSelect>();
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                CourseSelect item = new CourseSelect(row);
                resuList.add(item);
            }
        }
        // Drills two levels into the first CourseSelect, through getCourse() and then getData(),
        // and returns that nested list; an empty array throws at get(0).
        return resuList.get(0).getCourse().getData();
    }

    /**
     * 获取专辑
     * @param serverFeedBack
     * @return
     */
    public List<Album> getAlbum(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<Album> resuList = new ArrayList<Album>();
        // Returns every row as an Album, or an empty list for an empty array.
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                Album item = new Album(row);
                resuList.add(item);
            }
        }
        return resuList;
    }

    /**
     * 获取专辑图片
     * @param serverFeedBack
     * @return
     */
    public ArrayList<Photos> getAlbumPhotos(ServerFeedBack serverFeedBack) {
        // The data array is serialised back to JSON text, and Gson parses that text into
        // ArrayList<Photos>; the full list is returned, which is empty for an empty array.
        String dataText = serverFeedBack.getData().toString();

        ArrayList<Photos> resuList = new ArrayList<Photos>();
        resuList = new Gson().fromJson(dataText, new TypeToken<ArrayList<Photos>>(){}.getType());
        return  resuList;
    }

    /**
     * 获取启动页
     * @param serverFeedBack
     * @return
     */
    public List<StartUp> getStartUp(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        List<StartUp> resuList = new ArrayList<StartUp>();;
        // Every row becomes a StartUp in server order; an empty array yields an empty list.
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                StartUp item = new StartUp(row);
                resuList.add(item);
            }
        }
        return resuList;
    }

    /**
     * 我的 - 我的关注
     * @param serverFeedBack
     * @return
     */
   public Follows getFollowers(ServerFeedBack serverFeedBack) {
       JsonArray dataArray = serverFeedBack.getData();
       ArrayList<Follows> resuList = new ArrayList<Follows>();
       if(dataArray.size() > 0){
           for(int i = 0; i < dataArray.size();i++){
               JsonObject row = dataArray.get(i).getAsJsonObject();
               Follows item = new Follows(row);
               resuList.add(item);
           }
       }
       // Only the Follows built from the first object of the array is used; an empty array throws
       // at get(0).
       return resuList.get(0);
   }

    /**
     * 我的 - 互动幼儿园
     * @param serverFeedBack
     * @return
     */
    public Community getCommunuities(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<Community> resuList = new ArrayList<Community>();
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                Community item = new Community(row);
                resuList.add(item);
            }
        }
        // As in getFollowers, only row 0 becomes the returned Community, and an empty array throws
        // IndexOutOfBoundsException.
        return resuList.get(0);
    }

    /**
     * 我的 - 我的粉丝
     * @param serverFeedBack
     * @return
     */
    public Fan getFans(ServerFeedBack serverFeedBack) {
        JsonArray dataArray = serverFeedBack.getData();
        ArrayList<Fan> resuList = new ArrayList<Fan>();
        if(dataArray.size() > 0){
            for(int i = 0; i < dataArray.size();i++){
                JsonObject row = dataArray.get(i).getAsJsonObject();
                Fan item = new Fan(row);
                resuList.add(item);
            }
        }
        // Returns the Fan built from row 0 and discards any further rows.
        return resuList.get(0);
    }

    /**
     * Reads only the first element of the data array and builds a Group for each object in its
     * list field. A missing or JSON-null list, or an empty data array, gives an empty list instead
     * of throwing.
     */
    public List<Group> getCircles(ServerFeedBack serverFeedBack) {
        JsonArray array = serverFeedBack.getData();
        List<Group> resuList = new ArrayList<Group>(); //传过来的是多个大组
        if(array.size() > 0){
            JsonObject json = array.get(0).getAsJsonObject();
            if(json.has("list") && !json.get("list").isJsonNull()){
                JsonArray dataArray = json.get("list").getAsJsonArray();
                if(dataArray.size() > 0){
                    for(int i = 0; i < dataArray.size();i++){
                        JsonObject row = dataArray.get(i).getAsJsonObject();
                        Group item = new Group(row);
                        resuList.add(item);
                    }
                }
            }
        }
        return resuList;
    }

    /**
     * Same nested read as getCircles, but it takes the users field of element 0. For data
     * [{"users":[a,b]}] it returns two CircleUser items, and a missing users field returns an
     * empty list.
     */
    public List<CircleUser> getCircleUsers(ServerFeedBack serverFeedBack) {
        JsonArray array = serverFeedBack.getData();
        List<CircleUser> resuList = new ArrayList<CircleUser>(); //传过来的是多个好友
        if(array.size() > 0){
            JsonObject json = array.get(0).getAsJsonObject();
            if(json.has("users") && !json.get("users").isJsonNull()){
                JsonArray dataArray = json.get("users").getAsJsonArray();
                if(dataArray.size() > 0){
                    for(int i = 0; i < dataArray.size();i++){
                        JsonObject row = dataArray.get(i).getAsJsonObject();
                        CircleUser item = new CircleUser(row);
                        resuList.add(item);
                    }
                }
            }
        }
        return resuList;
    }

    /**
     * 版本信息
     * @param serverFeedBack
     * @return
     */

    public Version getAndroid(ServerFeedBack serverFeedBack) {
        JsonArray array = serverFeedBack.getData();
        List<Version> resuList = new ArrayList<Version>(); //传过来的是多个详情
        // Starts from a default Version, which is returned unless element 0 has a non-null version
        // object that holds a non-null android object.
        Version version = new Version();
        if(array.size() > 0){
            JsonObject json = array.get(0).getAsJsonObject();
            if(json.has("version") && !json.get("version").isJsonNull()){
                JsonObject versionJson = json.get("version").getAsJsonObject();
                if(versionJson.has("android") && !versionJson.get("android").isJsonNull()){
                    // The android object is serialised to text and bound by Gson to Version, so
                    // its keys must match Version's fields; an android value that is present but
                    // not an object makes getAsJsonObject throw IllegalStateException.
                    String androidStr = versionJson.get("android").getAsJsonObject().toString();
                    Gson gson=new Gson();
                    version=gson.fromJson(androidStr, Version.class);
                }
            }
        }
        return  version;
    }

    /**
     * Wraps the whole data array in one HotWord, so the returned list has exactly one element
     * whenever HotWord's constructor returns, even for an empty array.
     */
    public List<HotWord> getHotWord(ServerFeedBack serverFeedBack) {
        List<HotWord> resuList = new ArrayList<HotWord>();
        resuList.add(new HotWord(serverFeedBack.getData()));
        return resuList;
    }
}
