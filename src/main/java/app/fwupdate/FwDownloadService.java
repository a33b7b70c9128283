/*
 * Retrofit endpoints in which a streamed GET fetches one firmware version by device and version
 * path, and a HEAD probes the device directory.
 */
package app.fwupdate;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface FwDownloadService {
    @GET("{device}/{fwVersion}")
    @Streaming
    Call<ResponseBody> downloadFirmware(@Path("device") String device, @Path("fwVersion") Integer fwVersion);

    @HEAD("{device}/")
    Call<Void> checkFirmwareExists(@Path("device") String device);
}
