/*
 * Gathers every body section a screen can declare. Each field is one optional section and stays
 * null when the screen does not use it. writeToParcel writes all sections in a fixed order that
 * differs from the declaration order. The Parcel constructor reads back in that same order, with
 * the three list fields passed through writeList and readList.
 */
package com.example.risenstapp.config.body;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.risenstapp.config.body.contenttop.ContentTopModel;
import com.example.risenstapp.config.body.formview.FormViewModel;
import com.example.risenstapp.config.body.reportcard.ReportCardModel;
import com.example.risenstapp.config.search.SearchModel;

import java.util.ArrayList;
import java.util.List;

public class BodyModel implements Parcelable {
    public FormViewModel formView;
    /**
     * gridList, buttonList, lumpLayout, topList, userInfoList and appButtonList all share
     * AppButtonListModel. They differ only by the field that holds them.
     */
    public AppButtonListModel gridList;
    public AppButtonListModel buttonList;
    /**
     * After unparceling, tabLayout, extras and bodyTop are never null. A list written as null
     * comes back as an empty ArrayList.
     */
    public List<TabLayoutModel> tabLayout;
    public List<ExtraModel> extras;
    public TabListModel tabList;
    public WebViewModel webView;
    public SearchModel search;
    public CarouselListModel CarouselList;
    public AppButtonListModel lumpLayout;
    public ReportCardModel reportCard;
    public AppButtonListModel topList;
    public ContentTopModel contentTop;
    public LabTitleViewModel labTitleView1;
    public LabTitleViewModel labTitleView2;
    public LabTitleViewModel labTitleView;
    public HorizontalListViewModel horizontalListView;
    public VerticalListViewModel verticalListView;
    /**
     * Two fields on one line; each is written and read separately, after verticalListView.
     */
    public VerticalListViewModel verticalListView1, verticalListView2;
    public CalendarViewModel calendarView;
    public List<BodyTopModel> bodyTop;
    public ContentListModel contentList;
    /**
     * emList has the same type as contentList and is parceled independently of it.
     */
    public ContentListModel emList;
    public UserInfoModel userInfo;
    /**
     * UserInfo2 and UserInfo3 share UserInfo2Model.
     */
    public UserInfo2Model UserInfo2;
    public UserInfo2Model UserInfo3;
    public CenterListModel centerList;
    public AppButtonListModel userInfoList;
    public UserInfoCustomListModel userInfoCustomList;
    public ModuleGridContentModel moduleGridContent;
    public NewsViewModel newsView;
    public NewsIntroduceViewModel newsIntroduceView;
    public CustomViewModel customView;
    public BLEModel ble;
    public DataModel data;
    public TopImageViewModel topImageView;
    //微信朋友圈
    public WeChatCirclesModel weChatCircles;
    public WeChatCirclesListModel weChatCirclesList;
    public AppButtonListModel appButtonList;
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write sequence is the contract the Parcel constructor follows. Every nested model may
     * be null, because writeParcelable records its class name or a null marker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.formView, flags);
        dest.writeParcelable(this.contentTop, flags);
        // writeList stores the size and then each element with a type tag. An element that Parcel
        // cannot marshal makes the write throw.
        dest.writeList(this.bodyTop);
        dest.writeList(this.extras);
        dest.writeParcelable(this.tabList, flags);
        dest.writeList(this.tabLayout);
        dest.writeParcelable(this.search, flags);
        dest.writeParcelable(this.CarouselList, flags);
        dest.writeParcelable(this.contentList, flags);
        dest.writeParcelable(this.moduleGridContent, flags);
        dest.writeParcelable(this.newsIntroduceView, flags);
        dest.writeParcelable(this.centerList, flags);
        dest.writeParcelable(this.emList, flags);
        // appButtonList is declared last but written fourteenth; only this sequence, not the field
        // order, decides its place on the wire.
        dest.writeParcelable(this.appButtonList, flags);
        dest.writeParcelable(this.newsView, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.UserInfo2, flags);
        dest.writeParcelable(this.UserInfo3, flags);
        dest.writeParcelable(this.userInfoList, flags);
        dest.writeParcelable(this.weChatCircles, flags);
        dest.writeParcelable(this.weChatCirclesList, flags);
        dest.writeParcelable(this.userInfoCustomList, flags);
        dest.writeParcelable(this.webView, flags);
        dest.writeParcelable(this.ble, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.gridList, flags);
        dest.writeParcelable(this.reportCard, flags);
        dest.writeParcelable(this.buttonList, flags);
        dest.writeParcelable(this.lumpLayout, flags);
        dest.writeParcelable(this.topList, flags);
        dest.writeParcelable(this.labTitleView, flags);
        dest.writeParcelable(this.labTitleView1, flags);
        dest.writeParcelable(this.labTitleView2, flags);
        dest.writeParcelable(this.customView, flags);
        dest.writeParcelable(this.topImageView, flags);
        dest.writeParcelable(this.horizontalListView, flags);
        dest.writeParcelable(this.verticalListView, flags);
        dest.writeParcelable(this.verticalListView1, flags);
        dest.writeParcelable(this.verticalListView2, flags);
        // calendarView is the last value. A new section should be appended after it here and after
        // the matching read in the constructor.
        dest.writeParcelable(this.calendarView, flags);
    }

    public BodyModel() {
    }

    protected BodyModel(Parcel in) {
        this.formView = in.readParcelable(FormViewModel.class.getClassLoader());
        this.contentTop = in.readParcelable(ContentTopModel.class.getClassLoader());
        // readList appends into an existing list, so a fresh ArrayList is created before each of
        // the three list reads.
        this.bodyTop = new ArrayList<BodyTopModel>();
        in.readList(this.bodyTop, BodyTopModel.class.getClassLoader());
        this.extras = new ArrayList<ExtraModel>();
        in.readList(this.extras, ExtraModel.class.getClassLoader());
        this.tabList = in.readParcelable(TabListModel.class.getClassLoader());
        this.tabLayout = new ArrayList<TabLayoutModel>();
        in.readList(this.tabLayout, TabLayoutModel.class.getClassLoader());
        this.search = in.readParcelable(SearchModel.class.getClassLoader());
        this.CarouselList = in.readParcelable(CarouselListModel.class.getClassLoader());
        this.contentList = in.readParcelable(ContentListModel.class.getClassLoader());
        this.moduleGridContent = in.readParcelable(ModuleGridContentModel.class.getClassLoader());
        this.newsIntroduceView = in.readParcelable(NewsIntroduceViewModel.class.getClassLoader());
        this.centerList = in.readParcelable(CenterListModel.class.getClassLoader());
        // emList is read with the ContentListModel loader, matching its declared type and its
        // thirteenth place in the write order.
        this.emList = in.readParcelable(ContentListModel.class.getClassLoader());
        this.appButtonList = in.readParcelable(AppButtonListModel.class.getClassLoader());
        this.newsView = in.readParcelable(NewsViewModel.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfoModel.class.getClassLoader());
        this.UserInfo2 = in.readParcelable(UserInfo2Model.class.getClassLoader());
        // UserInfo3 is read with the UserInfo2Model loader, the type it is declared with.
        this.UserInfo3 = in.readParcelable(UserInfo2Model.class.getClassLoader());
        this.userInfoList = in.readParcelable(AppButtonListModel.class.getClassLoader());
        this.weChatCircles = in.readParcelable(WeChatCirclesModel.class.getClassLoader());
        this.weChatCirclesList = in.readParcelable(WeChatCirclesListModel.class.getClassLoader());
        this.userInfoCustomList = in.readParcelable(UserInfoCustomListModel.class.getClassLoader());
        this.webView = in.readParcelable(WebViewModel.class.getClassLoader());
        this.ble = in.readParcelable(BLEModel.class.getClassLoader());
        this.data = in.readParcelable(DataModel.class.getClassLoader());
        // gridList, reportCard, buttonList, lumpLayout and topList are read in the same late block
        // where writeToParcel places them.
        this.gridList= in.readParcelable(AppButtonListModel.class.getClassLoader());
        this.reportCard= in.readParcelable(ReportCardModel.class.getClassLoader());
        this.buttonList= in.readParcelable(AppButtonListModel.class.getClassLoader());
        this.lumpLayout= in.readParcelable(AppButtonListModel.class.getClassLoader());
        this.topList= in.readParcelable(AppButtonListModel.class.getClassLoader());
        this.labTitleView= in.readParcelable(LabTitleViewModel.class.getClassLoader());
        this.labTitleView1= in.readParcelable(LabTitleViewModel.class.getClassLoader());
        this.labTitleView2= in.readParcelable(LabTitleViewModel.class.getClassLoader());
        this.customView= in.readParcelable(CustomViewModel.class.getClassLoader());
        this.topImageView= in.readParcelable(TopImageViewModel.class.getClassLoader());
        this.horizontalListView= in.readParcelable(HorizontalListViewModel.class.getClassLoader());
        this.verticalListView= in.readParcelable(VerticalListViewModel.class.getClassLoader());
        this.verticalListView1= in.readParcelable(VerticalListViewModel.class.getClassLoader());
        this.verticalListView2= in.readParcelable(VerticalListViewModel.class.getClassLoader());
        // The final read matches the final write; anything appended after this point must also be
        // appended to writeToParcel.
        this.calendarView= in.readParcelable(CalendarViewModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<BodyModel> CREATOR = new Parcelable.Creator<BodyModel>() {
        @Override
        public BodyModel createFromParcel(Parcel source) {
            return new BodyModel(source);
        }

        @Override
        public BodyModel[] newArray(int size) {
            return new BodyModel[size];
        }
    };
}
