/*
 * Keeps one service per class key. Registering again replaces the service, and asking for a class
 * that was never registered gives null.
 */
package lib.base.service.manager

object ServiceManager {
    private val services = HashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T = services[type] as T
}
