package app.data

import db.AuthRepository
import photo.api.PhotoApi

class RemoteDataSource( val remote: PhotoApi) : AuthRepository {

    override suspend fun getAccessToken() = remote.getAuthToken()

    /**
     * The user returned by getCurrentUser is discarded, so sync yields nothing.
     */
    override suspend fun sync() {
        remote.getCurrentUser()
    }

    override suspend fun fetchAuthStatus() = remote.getUserId()
}
