package app.circle;

import ai.t_2;

import com.selveno.bdconnector.entity.Result;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ThemeDeleteApi {
    /**
     * Both values travel in the query string even though this is a POST.
     */
    @POST("circle/api/theme/delete")
    t_2<Result> deleteTheme(@Query("themeId") String id, @Query("divcol") String divcol);
}
