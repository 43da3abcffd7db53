package app.database

class SharedInstance {
    companion object {
        private var instance: SharedInstance? = null
        private val LOCK = Any()
        fun getInstance(): SharedInstance {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            return instance ?: synchronized(LOCK) {
                instance ?: SharedInstance().also { instance = it }
            }!!
        }
    }
}
