/*
 * Wraps the integral DAO. Reads pass straight through as Maybe streams for the caller to schedule,
 * while writes go to an AsyncTask so Room's blocking insert and delete leave the calling thread.
 * Each write builds a new task that holds the DAO it took from a WeakReference.
 */
package integral.data;

import io.reactivex.rxjava3.core.Maybe;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.selveno.bdintegral.data.IntegralDataBase;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public class IntegralRepository{
    public final IntegralDao dao;

    public IntegralRepository(Context context) {
        dao = IntegralDataBase.getInstance(context).integralDao();
    }

    public void insertAll(IntegralConfig ...configs){
        // The configs become the task's varargs array and are inserted in one DAO call; execute
        // runs tasks one after another on AsyncTask's default executor, so an insert queued after
        // clearAll lands after the delete.
        new InsertTask(new WeakReference<>(dao)).execute(configs);
    }

    public void clearAll(){
        new ClearTask(new WeakReference<>(dao)).execute();
    }

    public Maybe<IntegralConfig> getById(long id){
        return dao.getById(id);
    }

    public Maybe<List<IntegralConfig>> getAll(){
        return dao.getAll();
    }

    public Maybe<List<IntegralConfig>> getByType(int type){
        return dao.getByType(type);
    }

    public static class InsertTask extends AsyncTask<IntegralConfig, Void, Void> {

        public IntegralDao dao;

        /**
         * The DAO is read from the reference once, here, and the task then holds it strongly until
         * doInBackground ends.
         */
        public InsertTask(@NonNull WeakReference<IntegralDao> daoReference) {
            dao = daoReference.get();
        }

        @Override
        public Void doInBackground(IntegralConfig... integralConfigs) {
            dao.insert(integralConfigs);
            return null;
        }
    }

    public static class ClearTask extends AsyncTask<Void, Void, Void> {

        public IntegralDao dao;

        public ClearTask(@NonNull WeakReference<IntegralDao> daoReference) {
            dao = daoReference.get();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Removes every row of integral_config, whatever its type.
            dao.deleteAll();
            return null;
        }
    }
}
