/*
 * Keeps all screen state for a support-agent app paired with a WordPress site: pairing, inbox,
 * history, system-status editing, profile and an open chat, each exposed as Compose state the UI
 * reads and writes. A non-null pairingConfig gates every network action, and connect or the saved
 * config at startup sets it and then starts inbox polling. The inbox loop refreshes every 4
 * seconds while no chat is open and posts notifications when waiting or unread counts rise.
 * Opening a conversation starts a separate 2.5-second message loop that fetches only ids after a
 * cursor and merges them into chatMessages.
 */
package com.synolix.support

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Every network action runs in viewModelScope and reports failure through the matching error or
 * feedback string rather than throwing to the UI.
 */
class SupportViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Persists the pairing config; init loads it, connect saves it, saveProfileName updates its
     * name, and disconnect or a refused verification clears it.
     */
    private val store = PrefsStore(application)

    /**
     * Null means unpaired: every refresh and action returns early while it is null, and the inbox
     * polling loop ends once it becomes null.
     */
    var pairingConfig by mutableStateOf<PairingConfig?>(null)
        private set

    var siteInfo by mutableStateOf<PingResponse?>(null)
        internal set
    var currentAgent by mutableStateOf(AgentProfile())
        internal set

    // --- Navigation Tabs ---
    var currentTab by mutableStateOf(AppTab.HOME)
        private set

    // --- Pairing / Connect UI State ---
    var siteUrlInput by mutableStateOf("")
    var tokenInput by mutableStateOf("")
    var agentNameInput by mutableStateOf("")
    var isConnecting by mutableStateOf(false)
    var pairingError by mutableStateOf<String?>(null)

    // --- Inbox (chats / queues) State ---
    var selectedFilter by mutableStateOf(InboxFilter.WAITING)
        private set
    /**
     * Written by the inbox, home preview and history fetches alike, so it holds whichever of those
     * responses arrived last.
     */
    var counts by mutableStateOf(ConversationCounts())
        internal set
    /**
     * Holds the result for selectedFilter (up to 40 items); homeRecentChats and historyItems are
     * separate lists from their own requests.
     */
    var conversations by mutableStateOf<List<ConversationItem>>(emptyList())
        internal set
    var homeRecentChats by mutableStateOf<List<ConversationItem>>(emptyList())
        internal set
    var isInboxLoading by mutableStateOf(false)
    var inboxError by mutableStateOf<String?>(null)

    // --- Chat History State ---
    var historyScope by mutableStateOf(InboxFilter.CLOSED)
        private set
    var historySearch by mutableStateOf("")
    var historyItems by mutableStateOf<List<ConversationItem>>(emptyList())
        private set
    var isHistoryLoading by mutableStateOf(false)
    var historyError by mutableStateOf<String?>(null)

    // --- System Status State ---
    var systemStatus by mutableStateOf(SystemStatusState())
        private set
    var sysLevelInput by mutableStateOf(SystemLevel.OPERATIONAL)
    var sysTitleInput by mutableStateOf("All systems operational")
    var sysMessageInput by mutableStateOf("")
    var topicInput by mutableStateOf("General")
    var topicLevelInput by mutableStateOf(SystemLevel.OPERATIONAL)
    var topicMessageInput by mutableStateOf("")
    var topicSyncOverall by mutableStateOf(true)
    /**
     * One flag shared by all four system-status actions, so only one of them runs at a time.
     */
    var isSavingSystem by mutableStateOf(false)
    var systemFeedback by mutableStateOf<String?>(null)
    var systemError by mutableStateOf<String?>(null)
    var profileNameDraft by mutableStateOf("")
    var isSavingProfile by mutableStateOf(false)
    var profileFeedback by mutableStateOf<String?>(null)

    // --- Chat Detail State ---
    var activeConversation by mutableStateOf<ConversationItem?>(null)
        internal set
    var chatMessages by mutableStateOf<List<ChatMessageItem>>(emptyList())
        private set
    var replyDraft by mutableStateOf("")
    var isSendingReply by mutableStateOf(false)
    /**
     * Shared by claim, status change and ban, so only one of these chat actions runs at a time.
     */
    var isUpdatingStatus by mutableStateOf(false)
    var chatError by mutableStateOf<String?>(null)

    /**
     * Cursor sent as "after" to the messages call; 0 requests from the start, and it is reset to 0
     * whenever a chat is opened or closed.
     */
    private var lastMessageId: Long = 0L
    private var chatPollJob: Job? = null
    private var inboxPollJob: Job? = null

    // Tracks previous polled unread/waiting counts so we only notify on NEW ones.
    internal var lastNotifiedWaiting = -1
    internal var lastNotifiedUnread = -1

    init {
        // The channel is created before any polling can post a notification.
        Notifier.ensureChannel(application)
        val saved = store.load()
        // The saved config is shown and marked as paired before verification finishes.
        // verifyAndStartInbox reverts it when the site refuses it.
        if (saved != null) {
            siteUrlInput = saved.siteUrl
            tokenInput = saved.token
            agentNameInput = saved.agentName
            profileNameDraft = saved.agentName
            pairingConfig = saved
            verifyAndStartInbox(saved)
        }
    }

    /**
     * Selecting a tab clears stale profile and system messages and refreshes only the data that
     * tab shows.
     */
    fun selectTab(tab: AppTab) {
        currentTab = tab
        profileFeedback = null
        systemFeedback = null
        systemError = null
        when (tab) {
            AppTab.HOME -> {
                refreshHomePreview()
                refreshSystemStatus()
            }
            // Passes manual only while the list is empty, so the first visit shows a spinner and
            // errors, while later visits refresh quietly over the current list.
            AppTab.CHATS -> refreshInbox(manual = conversations.isEmpty())
            AppTab.HISTORY -> refreshHistory()
            AppTab.SYSTEM -> refreshSystemStatus()
            AppTab.PROFILE -> {
                // Prefers the locally saved name and falls back to the name the server reported.
                profileNameDraft = pairingConfig?.agentName?.takeIf { it.isNotBlank() } ?: currentAgent.name
            }
        }
    }

    fun openChatsWithFilter(filter: InboxFilter) {
        selectedFilter = filter
        currentTab = AppTab.CHATS
        refreshInbox(manual = true)
    }

    /**
     * Validates the inputs, pings the normalized URL, and only on success saves and applies the
     * pairing; on failure nothing is saved and pairingError holds the message.
     */
    fun connect() {
        val siteUrl = siteUrlInput.trim()
        val token = tokenInput.trim()
        val name = agentNameInput.trim()

        if (siteUrl.isEmpty() || token.isEmpty()) {
            pairingError = "Enter both your WordPress Site URL and App Pairing Token."
            return
        }

        val normalizedUrl = PrefsStore.normalizeUrl(siteUrl)
        viewModelScope.launch {
            isConnecting = true
            pairingError = null
            try {
                val response = SynolixApi.ping(normalizedUrl, token, name)
                // Only a master agent keeps a typed name; for example a master typing "Front Desk"
                // is saved as "Front Desk", while a non-master is saved under the name the server
                // returns.
                val resolvedName = if (response.agent.isMaster && name.isNotBlank()) name else response.agent.name
                val config = store.save(normalizedUrl, token, resolvedName)
                siteUrlInput = config.siteUrl
                tokenInput = config.token
                agentNameInput = config.agentName
                profileNameDraft = resolvedName
                siteInfo = response
                currentAgent = response.agent
                applySystemStatus(response.systemStatus, true)
                // Set before startInboxPolling because that loop exits at once while pairingConfig
                // is null.
                pairingConfig = config
                currentTab = AppTab.HOME
                // Seed the notification baseline from the counts reported by the ping.
                lastNotifiedWaiting = response.waitingCount
                lastNotifiedUnread = response.unreadTotal
                startInboxPolling()
                refreshHomePreview()
            } catch (error: Exception) {
                pairingError = error.message ?: "Failed to connect to WordPress site."
            } finally {
                isConnecting = false
            }
        }
    }

    /**
     * Re-checks a config restored at startup without blocking init; the three catch branches
     * decide whether the saved pairing survives.
     */
    private fun verifyAndStartInbox(config: PairingConfig) {
        viewModelScope.launch {
            try {
                val response = SynolixApi.ping(config.siteUrl, config.token, config.agentName)
                siteInfo = response
                currentAgent = response.agent
                applySystemStatus(response.systemStatus, true)
                lastNotifiedWaiting = response.waitingCount
                lastNotifiedUnread = response.unreadTotal
                startInboxPolling()
                refreshHomePreview()
            } catch (error: CancellationException) {
                // Rethrown so cancelling the scope is not mistaken for a refusal, which would
                // clear the stored pairing.
                throw error
            } catch (error: IOException) {
                // An unreachable site keeps the saved pairing, and the inbox polls it until it answers.
                startInboxPolling()
            } catch (error: Exception) {
                // A site that refuses the saved pairing removes it, and the user must pair again.
                store.clear()
                pairingConfig = null
                pairingError = "Saved connection failed verification: ${error.message}"
            }
        }
    }

    /**
     * Stops both loops before clearing state, then resets every list, selection and message to its
     * empty default.
     */
    fun disconnect() {
        stopInboxPolling()
        stopChatPolling()
        store.clear()
        pairingConfig = null
        siteInfo = null
        currentAgent = AgentProfile()
        currentTab = AppTab.HOME
        conversations = emptyList()
        homeRecentChats = emptyList()
        historyItems = emptyList()
        counts = ConversationCounts()
        activeConversation = null
        chatMessages = emptyList()
        systemStatus = SystemStatusState()
        pairingError = null
        inboxError = null
        historyError = null
        chatError = null
        systemError = null
        systemFeedback = null
        profileFeedback = null
    }

    // --- Filtering & Fetching ---

    fun selectFilter(filter: InboxFilter) {
        selectedFilter = filter
        refreshInbox(manual = true)
    }

    fun selectHistoryScope(scope: InboxFilter) {
        historyScope = scope
        refreshHistory()
    }

    /**
     * History and system status are refreshed only when their tab or the home tab is showing.
     */
    fun refreshAllDashboard() {
        refreshInbox(manual = true)
        refreshHomePreview()
        if (currentTab == AppTab.HISTORY) refreshHistory()
        if (currentTab == AppTab.SYSTEM || currentTab == AppTab.HOME) refreshSystemStatus()
    }

    /**
     * Loads up to 6 active conversations for the home screen; failures leave the previous preview
     * in place.
     */
    internal fun refreshHomePreview() {
        val config = pairingConfig ?: return
        viewModelScope.launch {
            try {
                val response = SynolixApi.conversations(config, InboxFilter.ACTIVE, 6)
                homeRecentChats = response.conversations
                counts = response.counts
            } catch (_: Exception) {
                // Quiet failure for dashboard preview
            }
        }
    }

    /**
     * The manual flag separates user requests from background polls: only manual calls clear and
     * show errors, and a poll that fails keeps the current list without an error.
     */
    fun refreshInbox(manual: Boolean = false) {
        val config = pairingConfig ?: return
        viewModelScope.launch {
            if (manual || conversations.isEmpty()) {
                // A spinner also shows when nothing is loaded yet, even on a background poll.
                isInboxLoading = true
            }
            if (manual) {
                inboxError = null
            }
            try {
                val response = SynolixApi.conversations(config, selectedFilter, 40)
                conversations = response.conversations
                counts = response.counts
                inboxError = null
                // Fire an Android notification when new waiting/unread conversations arrive.
                val waiting = response.counts.waiting
                val unread = response.counts.unread
                // A rise in waiting takes priority and reports both counts; an unread-only rise
                // passes 0 waiting. Example: baseline 2 waiting, 5 unread; 3/5 notifies (3, 5),
                // then 3/7 notifies (0, 7), and a drop to 1/2 notifies nothing but lowers the
                // baseline.
                if (lastNotifiedWaiting >= 0 && lastNotifiedUnread >= 0) {
                    when {
                        waiting > lastNotifiedWaiting -> Notifier.notifyWaitingVisitors(getApplication(), waiting, unread, null)
                        unread > lastNotifiedUnread -> Notifier.notifyWaitingVisitors(getApplication(), 0, unread, null)
                    }
                }
                // The first observation only records a baseline.
                lastNotifiedWaiting = waiting
                lastNotifiedUnread = unread
            } catch (error: Exception) {
                if (manual) inboxError = error.message ?: "Failed to load conversations."
            } finally {
                isInboxLoading = false
            }
        }
    }

    /**
     * Unlike the inbox, every history load shows a spinner and any error, and fetches up to 80
     * items for historyScope.
     */
    fun refreshHistory() {
        val config = pairingConfig ?: return
        viewModelScope.launch {
            isHistoryLoading = true
            historyError = null
            try {
                val response = SynolixApi.conversations(config, historyScope, 80)
                historyItems = response.conversations
                counts = response.counts
            } catch (error: Exception) {
                historyError = error.message ?: "Failed to load chat history."
            } finally {
                isHistoryLoading = false
            }
        }
    }

    /**
     * Syncs the drafts, so opening the home or system tab replaces unsaved edits in the overall
     * status form with the server values.
     */
    fun refreshSystemStatus() {
        val config = pairingConfig ?: return
        viewModelScope.launch {
            try {
                val state = SynolixApi.systemStatus(config)
                applySystemStatus(state, syncInputs = true)
            } catch (_: Exception) {
                // Silently handled
            }
        }
    }

    /**
     * Replaces the title only when it is blank or equals some level's default title, so a custom
     * title such as "Database maintenance" is kept when the level changes.
     */
    fun pickOverallLevel(level: SystemLevel) {
        val isDefaultTitle = SystemLevel.entries.any { it.defaultTitle == sysTitleInput.trim() }
        sysLevelInput = level
        if (isDefaultTitle || sysTitleInput.isBlank()) {
            sysTitleInput = level.defaultTitle
        }
    }

    fun saveOverallSystemStatus() {
        val config = pairingConfig ?: return
        // Checked before launching so a second tap while a save runs is ignored.
        if (isSavingSystem) return
        viewModelScope.launch {
            isSavingSystem = true
            systemError = null
            systemFeedback = null
            try {
                // A blank title is sent as the chosen level's default title.
                val title = sysTitleInput.trim().ifBlank { sysLevelInput.defaultTitle }
                val state = SynolixApi.saveSystemStatus(
                    config = config,
                    level = sysLevelInput.apiValue,
                    title = title,
                    message = sysMessageInput.trim(),
                )
                applySystemStatus(state, syncInputs = true)
                systemFeedback = "Widget system status updated live!"
            } catch (error: Exception) {
                systemError = error.message ?: "Failed to update system status."
            } finally {
                isSavingSystem = false
            }
        }
    }

    /**
     * The message is validated before the busy check, so an empty message reports an error even
     * while another save runs.
     */
    fun publishTopicUpdate() {
        val config = pairingConfig ?: return
        val message = topicMessageInput.trim()
        val topic = topicInput.trim().ifBlank { "General" }
        if (message.isEmpty()) {
            systemError = "Enter an update message to publish."
            return
        }
        if (isSavingSystem) return
        viewModelScope.launch {
            isSavingSystem = true
            systemError = null
            systemFeedback = null
            try {
                val state = SynolixApi.publishTopicUpdate(
                    config = config,
                    topic = topic,
                    level = topicLevelInput.apiValue,
                    message = message,
                    syncOverall = topicSyncOverall,
                )
                // The overall form is refreshed only when this update was also applied to the
                // overall status.
                applySystemStatus(state, syncInputs = topicSyncOverall)
                // The draft is cleared only after a successful publish, so a failed attempt keeps
                // the typed text.
                topicMessageInput = ""
                systemFeedback = "Published live update under \"$topic\"."
            } catch (error: Exception) {
                systemError = error.message ?: "Failed to publish topic update."
            } finally {
                isSavingSystem = false
            }
        }
    }

    /**
     * A blank id is ignored; the overall drafts are left untouched since removing a topic update
     * does not edit them.
     */
    fun deleteTopicUpdate(updateId: String) {
        val config = pairingConfig ?: return
        if (isSavingSystem || updateId.isBlank()) return
        viewModelScope.launch {
            isSavingSystem = true
            systemError = null
            systemFeedback = null
            try {
                val state = SynolixApi.deleteTopicUpdate(config, updateId)
                applySystemStatus(state, syncInputs = false)
                systemFeedback = "Update removed from widget."
            } catch (error: Exception) {
                systemError = error.message ?: "Failed to remove update."
            } finally {
                isSavingSystem = false
            }
        }
    }

    /**
     * Like delete, keeps the overall form drafts and relies on the returned state for the topic
     * list.
     */
    fun clearTopicUpdates() {
        val config = pairingConfig ?: return
        if (isSavingSystem) return
        viewModelScope.launch {
            isSavingSystem = true
            systemError = null
            systemFeedback = null
            try {
                val state = SynolixApi.clearTopicUpdates(config)
                applySystemStatus(state, syncInputs = false)
                systemFeedback = "All topic updates cleared."
            } catch (error: Exception) {
                systemError = error.message ?: "Failed to clear topic updates."
            } finally {
                isSavingSystem = false
            }
        }
    }

    /**
     * Saves the name locally and shows it at once, then pings with the new name; the server reply
     * wins when it arrives, and a failed ping keeps the local name.
     */
    fun saveProfileName() {
        val name = profileNameDraft.trim()
        if (name.isEmpty()) {
            profileFeedback = "Please enter your display name."
            return
        }
        // A null result means there is no stored pairing, and the method stops with no feedback.
        val updated = store.updateAgentName(name) ?: return
        pairingConfig = updated
        agentNameInput = name
        currentAgent = currentAgent.copy(name = name)
        viewModelScope.launch {
            isSavingProfile = true
            profileFeedback = null
            try {
                val response = SynolixApi.ping(updated.siteUrl, updated.token, name)
                siteInfo = response
                currentAgent = response.agent
                profileFeedback = "Display name saved as \"${response.agent.name}\"."
            } catch (_: Exception) {
                profileFeedback = "Display name saved locally as \"$name\"."
            } finally {
                isSavingProfile = false
            }
        }
    }

    /**
     * Always replaces the displayed status; with syncInputs it also copies level, title and
     * message into the drafts, using the level's default title when the server title is blank.
     */
    internal fun applySystemStatus(st: SystemStatusState, syncInputs: Boolean) {
        systemStatus = st
        if (syncInputs) {
            sysLevelInput = SystemLevel.fromApi(st.level)
            sysTitleInput = st.title.ifBlank { sysLevelInput.defaultTitle }
            sysMessageInput = st.message
        }
    }

    // --- Conversation Chat Details ---

    fun openConversation(item: ConversationItem) {
        activeConversation = item
        chatMessages = emptyList()
        lastMessageId = 0L
        chatError = null
        replyDraft = ""
        startChatPolling(item.sessionId)
    }

    /**
     * Polling stops first so no late fetch refills the cleared chat, then the lists refresh
     * quietly since the inbox loop skipped them while the chat was open.
     */
    fun closeConversationScreen() {
        stopChatPolling()
        activeConversation = null
        chatMessages = emptyList()
        lastMessageId = 0L
        chatError = null
        refreshInbox()
        refreshHomePreview()
        if (currentTab == AppTab.HISTORY) refreshHistory()
    }

    /**
     * The force flag is passed to the server; the local assignee update shows at once, and the
     * following fetch replaces it with the server's session.
     */
    fun claimActiveConversation(force: Boolean = false) {
        val config = pairingConfig ?: return
        val item = activeConversation ?: return
        val sessionId = item.sessionId
        if (isUpdatingStatus) return
        viewModelScope.launch {
            isUpdatingStatus = true
            chatError = null
            try {
                val (agentId, agentName) = SynolixApi.claimChat(config, sessionId, force)
                activeConversation = activeConversation?.copy(
                    assignedAgentId = agentId,
                    assignedAgentName = agentName,
                )
                fetchMessagesOnce(config, sessionId)
            } catch (error: Exception) {
                chatError = error.message ?: "Could not claim this conversation."
            } finally {
                isUpdatingStatus = false
            }
        }
    }

    /**
     * Ignores empty drafts and repeat taps while a send runs, and clears the draft only after the
     * server accepts the reply.
     */
    fun sendReply() {
        val config = pairingConfig ?: return
        val item = activeConversation ?: return
        val sessionId = item.sessionId
        val text = replyDraft.trim()
        if (text.isEmpty() || isSendingReply) return
        viewModelScope.launch {
            isSendingReply = true
            chatError = null
            try {
                SynolixApi.sendReply(config, sessionId, text)
                replyDraft = ""
                // Shows the reply's effect before the refetch: human mode, replied status, no
                // unread, and the current agent as assignee unless one was already set.
                activeConversation = activeConversation?.copy(
                    mode = "human",
                    status = "replied",
                    assignedAgentId = activeConversation?.assignedAgentId.orEmpty().ifBlank { currentAgent.id },
                    assignedAgentName = activeConversation?.assignedAgentName.orEmpty().ifBlank { currentAgent.name },
                    unreadAgent = 0,
                )
                fetchMessagesOnce(config, sessionId)
            } catch (error: Exception) {
                chatError = error.message ?: "Failed to send reply."
            } finally {
                isSendingReply = false
            }
        }
    }

    /**
     * Switching to "ai" mode clears the assignee locally; other modes keep it.
     */
    fun setConversationStatus(mode: String, status: String) {
        val config = pairingConfig ?: return
        val item = activeConversation ?: return
        val sessionId = item.sessionId
        if (isUpdatingStatus) return
        viewModelScope.launch {
            isUpdatingStatus = true
            chatError = null
            try {
                SynolixApi.updateStatus(config, sessionId, mode, status)
                activeConversation = activeConversation?.copy(
                    mode = mode,
                    status = status,
                    assignedAgentId = if (mode == "ai") "" else activeConversation?.assignedAgentId.orEmpty(),
                    assignedAgentName = if (mode == "ai") "" else activeConversation?.assignedAgentName.orEmpty(),
                )
                fetchMessagesOnce(config, sessionId)
            } catch (error: Exception) {
                chatError = error.message ?: "Failed to update conversation status."
            } finally {
                isUpdatingStatus = false
            }
        }
    }

    /**
     * Refetches after the ban so the chat shows the server's resulting session state.
     */
    fun banCurrentContact(scope: String) {
        val config = pairingConfig ?: return
        val item = activeConversation ?: return
        if (isUpdatingStatus) return
        viewModelScope.launch {
            isUpdatingStatus = true
            chatError = null
            try {
                SynolixApi.banContact(config, item.sessionId, scope)
                fetchMessagesOnce(config, item.sessionId)
            } catch (error: Exception) {
                chatError = error.message ?: "Failed to ban contact."
            } finally {
                isUpdatingStatus = false
            }
        }
    }

    // --- Real-time Polling Core ---

    internal fun startInboxPolling() {
        stopInboxPolling()
        inboxPollJob = viewModelScope.launch {
            while (isActive && pairingConfig != null) {
                if (activeConversation == null) {
                    refreshInbox(manual = conversations.isEmpty())
                }
                delay(4000)
            }
        }
    }

    private fun stopInboxPolling() {
        inboxPollJob?.cancel()
        inboxPollJob = null
    }

    /**
     * Runs every 2.5 seconds until the open conversation's sessionId changes, the chat is closed,
     * or pairing is removed.
     */
    private fun startChatPolling(sessionId: String?) {
        stopChatPolling()
        chatPollJob = viewModelScope.launch {
            while (isActive && activeConversation?.sessionId == sessionId) {
                val config = pairingConfig ?: break
                fetchMessagesOnce(config, sessionId)
                delay(2500)
            }
        }
    }

    private fun stopChatPolling() {
        chatPollJob?.cancel()
        chatPollJob = null
    }

    /**
     * Fetches only messages after the cursor and marks them read, then replaces activeConversation
     * with the server session and merges the messages.
     */
    private suspend fun fetchMessagesOnce(config: PairingConfig, sessionId: String?) {
        try {
            val response = SynolixApi.messages(config, sessionId, after = lastMessageId, markRead = true)
            chatError = null
            activeConversation = response.session
            appendMessages(response.messages)
        } catch (error: CancellationException) {
            // Rethrown so cancelling a polling job ends its loop instead of showing an error.
            throw error
        } catch (error: Exception) {
            chatError = error.message ?: "Failed to sync messages."
        }
    }

    private fun appendMessages(incoming: List<ChatMessageItem>) {
        // An empty batch leaves the list and cursor unchanged.
        if (incoming.isEmpty()) return
        // Drops ids already shown, because a poll and an action's refetch can return the same
        // messages. Example: shown ids 1,2,3 and incoming 3,4 append only 4, and
        // lastMessageId becomes 4.
        val existingIds = chatMessages.map { it.id }.toHashSet()
        val filtered = incoming.filter { it.id !in existingIds }
        if (filtered.isNotEmpty()) {
            // Sorting by id keeps the list in order even when batches arrive out of order.
            chatMessages = (chatMessages + filtered).sortedBy { it.id }
            lastMessageId = chatMessages.maxOfOrNull { it.id } ?: lastMessageId
        }
    }

    /**
     * viewModelScope is cancelled when the model is cleared; stopping here also drops the job
     * references.
     */
    override fun onCleared() {
        super.onCleared()
        stopInboxPolling()
        stopChatPolling()
    }
}
