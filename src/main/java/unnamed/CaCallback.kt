package unnamed

/**
 * Listener of a Wi-Fi scale while its CA certificate is written or read (ScaleWorker.updateCA /
 * fetchCaInfo); it is registered as the scale data listener, whose events it receives.
 */
interface CaCallback : ScaleDataChangeListener
