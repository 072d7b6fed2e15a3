package app.api;

import com.selveno.bdarticles.entity.Album;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.SimParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Article endpoints: channel lists and feeds, article details, albums, comments and the reader's
 * collect and approve actions.
 */
public interface ArticleApi {

    /**
     * One page of a channel's articles; the param names the channel, page and size.
     */
    @POST("cms/app/channel/articles")
    Observable<Result<PageItem<Article>>> getArticleList(@Body ArtListParam param);

    /**
     * One article by its id and divcol.
     */
    @GET("cms/app/article/detail")
    Observable<Result<Article>> getArticleDetail(@Query("id") String id, @Query("divcol") String divcol);

    /**
     * Articles of a channel before (isPre) or after the given order time.
     */
    @GET("cms/app/channel/feed")
    Observable<Result<List<Article>>> getFeed(@Query("ordertime") long ordertime, @Query("channelid") int channelId,
                                              @Query("isPre") boolean isPre, @Query("size") int size);

    /**
     * Like getFeed, with the elements of the page pageId mixed in; each item is an article or an
     * element.
     */
    @GET("cms/app/channel/feedWithElements")
    Observable<Result<List<Object>>> getArticles(@Query("ordertime") long ordertime, @Query("channelid") int channelId,
                                                 @Query("isPre") boolean isPre, @Query("pageId") int pageId);

    @GET("cms/app/channel/one")
    Observable<Result<Channel>> getChannel(@Query("id") int channelId);

    /**
     * The articles an element shows.
     */
    @POST("cms/app/channel/elemarts")
    Observable<Result<List<Article>>> getElemArticles(@Body ElemArtParam param);

    /**
     * One page of the articles that match a search keyword.
     */
    @GET("globalsearch/api/article/search")
    Observable<Result<List<Article>>> searchByKeyword(@Query("keyword") String keyword, @Query("page") int page,
                                                      @Query("size") int size);

    /**
     * Articles that share the given tags.
     */
    @GET("articletage/api/article/related")
    Observable<Result<List<Article>>> getRelated(@Query("tags") String tags);

    @POST("articletage/api/article/similar")
    Observable<Result<List<Article>>> getSimilar(@Body SimParam param);

    /**
     * Counts one play of an article, as a read.
     */
    @GET("cms-kafka/app/acitve/read")
    Observable<Result> reportPlay(@Query("id") String id, @Query("divcol") String divcol);

    @GET("cms/app/album/one")
    Observable<Result<Album>> getAlbum(@Query("id") Integer albumId);

    /**
     * The albums with the given comma-separated ids.
     */
    @GET("cms/app/album/list")
    Observable<Result<List<Album>>> getAlbums(@Query("ids") String ids);

    /**
     * The albums an article belongs to.
     */
    @GET("cms/app/album/ofArticle")
    Observable<Result<List<Album>>> getArticleAlbums(@Query("id") String id, @Query("divcol") String divcol);

    @GET("cms/app/album/articles")
    Observable<Result<PageItem<Article>>> getAlbumArticles(@Query("albumId") Integer albumId, @Query("page") int page,
                                                           @Query("size") int size);

    @GET("cms/app/comment/list")
    Observable<Result<PageItem<Comment>>> getComments(@Query("id") String id, @Query("divcol") String divcol,
                                                      @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Posts a comment; the body holds the article's id and divcol and the comment's content.
     */
    @POST("cms/app/comment/save")
    Observable<Result> postComment(@Body Map<String, String> comment);

    /**
     * Collects the article when status is 0 and uncollects it when status is 1.
     */
    @POST("cms/app/interact/collect")
    Observable<Result> collect(@Query("id") String id, @Query("divcol") String divcol, @Query("status") int status);

    /**
     * Approves the article when status is 0 and withdraws the approval when status is 1.
     */
    @POST("cms/app/interact/approve")
    Observable<Result> approve(@Query("id") String id, @Query("divcol") String divcol, @Query("status") int status);
}
