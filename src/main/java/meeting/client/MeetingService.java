/*
 * Declares the meeting endpoints for Retrofit, which builds the implementation at run time from
 * these annotations. Each method returns a cold Observable: no request is sent until something
 * subscribes, and each subscription sends it again. POST endpoints send their parameter object as
 * the request body through the Retrofit instance's converter, while GET endpoints put their
 * arguments in the query string. Every answer comes wrapped in Result, and the endpoints declared
 * with a raw Result give their data no type.
 */
package meeting.client;

import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdrtc.entity.MeetingAttendItem;
import com.selveno.bdrtc.entity.MeetingDeleteParam;
import com.selveno.bdrtc.entity.MeetingInviteOneParam;
import com.selveno.bdrtc.entity.MeetingInviteParam;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdrtc.entity.MeetingMultiReInviteParam;
import com.selveno.bdrtc.entity.MeetingRenameParam;
import com.selveno.bdrtc.entity.MuteParam;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service for the online meetings: list, invite, members, attendance, mute, hand
 * raising, removal, rename and delete.
 */
public interface MeetingService {

    /**
     * The paths have no leading slash, so Retrofit resolves them against the base URL of whichever
     * Retrofit instance creates this service and keeps that base URL's own path.
     */
    @POST("lnoa/api/meeting/list")
    Observable<Result<PageItem<MeetingItem>>> loadMeetings(@Body CommonPageParam param);

    @POST("lnoa/api/meeting/invite")
    Observable<Result<MeetingItem>> inviteMeeting(@Body MeetingInviteParam param);

    @POST("lnoa/api/meeting/reInvite")
    Observable<Result> reInviteMembers(@Body MeetingMultiReInviteParam param);

    @POST("lnoa/api/meeting/inviteOne")
    Observable<Result> reInviteOne(@Body MeetingInviteOneParam param);

    /**
     * If meetingId is null, Retrofit leaves the query parameter out instead of sending it empty.
     */
    @GET("lnoa/api/meeting/user/list")
    Observable<Result<List<MeetingMember>>> loadMembers(@Query("meetingId") String meetingId);

    @GET("lnoa/api/meeting/attend/close")
    Observable<Result> closeAttendance(@Query("meetingId") String meetingId);

    @GET("lnoa/api/meeting/attend/record")
    Observable<Result> recordAttendance(@Query("meetingId") String meetingId, @Query("attendId") String attendId);

    /**
     * attendId is an int here but a String in recordAttendance. Both are written as plain text in
     * the query, so a numeric id reads the same either way.
     */
    @GET("lnoa/api/meeting/attend/info")
    Observable<Result<MeetingAttendItem>> loadAttendance(@Query("meetingId") String meetingId, @Query("attendId") int attendId);

    @POST("lnoa/api/meeting/mute")
    Observable<Result> updateMute(@Body MuteParam param);

    @GET("lnoa/api/meeting/user/mute")
    Observable<Result> muteMember(@Query("meetingId") String meetingId, @Query("userId") String userId, @Query("muteType") int muteType);

    @GET("lnoa/api/meeting/user/unmute")
    Observable<Result> unmuteMember(@Query("meetingId") String meetingId, @Query("userId") String userId);

    @GET("lnoa/api/meeting/user/hand")
    Observable<Result> updateHandState(@Query("meetingId") String meetingId, @Query("userId") String userId, @Query("status") int status);

    @GET("lnoa/api/meeting/user/remove")
    Observable<Result> removeParticipant(@Query("meetingId") String meetingId, @Query("userId") String userId);

    @POST("lnoa/api/meeting/rename")
    Observable<Result> renameMeeting(@Body MeetingRenameParam param);

    @POST("lnoa/api/meeting/delete")
    Observable<Result> deleteMeeting(@Body MeetingDeleteParam param);
}
