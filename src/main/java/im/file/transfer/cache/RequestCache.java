/*
 * Indexes TCP upload and download requests by file id so several requests for the same file can be
 * grouped, looked up, and later taken or drained as a batch. Writers synchronize on the class,
 * while the two getters read the plain HashMaps without that lock and return the stored set
 * itself.
 */
package im.file.transfer.cache;

import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class RequestCache {
   public static Map<String,Set<ITcpUploadRequest>> uploadRequestsById = new HashMap<>(20);
   public static Map<String,Set<ITcpDownloadRequest>> downloadRequestsById =new HashMap<>(20);

    /**
     * Adds to the existing set for this id or creates one; being a HashSet, it will not hold a
     * request twice if equals matches.
     */
    public synchronized static void addDownloadRequest(ITcpDownloadRequest downloadRequest){
        if(downloadRequestsById.containsKey(downloadRequest.getId())){
            downloadRequestsById.get(downloadRequest.getId()).add(downloadRequest);
        }else {
            Set<ITcpDownloadRequest> set = new HashSet<>(5);
            set.add(downloadRequest);
            downloadRequestsById.put(downloadRequest.getId(),set);
        }
    }

    public synchronized static void addUploadRequest(ITcpUploadRequest uploadRequest){
        if(uploadRequestsById.containsKey(uploadRequest.getId())){
            uploadRequestsById.get(uploadRequest.getId()).add(uploadRequest);
        }else {
            Set<ITcpUploadRequest> set = new HashSet<>(5);
            set.add(uploadRequest);
            uploadRequestsById.put(uploadRequest.getId(),set);
        }
    }

    /**
     * Returns null when no request was added for this id.
     */
    public static Set<ITcpDownloadRequest> getDownloadRequests(String fileId){
        return downloadRequestsById.get(fileId);
    }

    public static Set<ITcpUploadRequest> getUploadRequests(String fileId){
        return uploadRequestsById.get(fileId);
    }

    /**
     * Flattens every group into one new set and empties the index; an empty index yields an empty
     * set.
     */
    public synchronized static @NotNull Set<ITcpDownloadRequest> drainDownloadRequests(){
        Set<ITcpDownloadRequest> all = new HashSet<>();
        for (Set<ITcpDownloadRequest> reqs:downloadRequestsById.values()) {
            all.addAll(reqs);
        }
        downloadRequestsById.clear();
        return all;
    }

    public synchronized static Set<ITcpUploadRequest> drainUploadRequests(){
        Set<ITcpUploadRequest> all = new HashSet<>();
        for (Set<ITcpUploadRequest> reqs:uploadRequestsById.values()) {
            all.addAll(reqs);
        }
        uploadRequestsById.clear();
        return all;
    }

    /**
     * Returns the group and forgets it in one locked step, or null when the id is absent.
     */
    public  synchronized static Set<ITcpDownloadRequest> takeDownloadRequests(String fileId){
        Set<ITcpDownloadRequest> req = downloadRequestsById.get(fileId);
        downloadRequestsById.remove(fileId);
        return req;
    }

    public synchronized static Set<ITcpUploadRequest> takeUploadRequests(String fileId){
        Set<ITcpUploadRequest> req = uploadRequestsById.get(fileId);
        uploadRequestsById.remove(fileId);
        return req;
    }

    public synchronized static void removeDownloadEntry(String fileId){
        downloadRequestsById.remove(fileId);
    }

    public synchronized static void removeUploadEntry(String fileId){
        uploadRequestsById.remove(fileId);
    }
}
