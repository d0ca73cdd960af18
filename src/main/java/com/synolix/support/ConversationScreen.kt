package com.synolix.support

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Full screen while vm.activeConversation != null.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ConversationScreen(vm: SupportViewModel) {
    val session = vm.activeConversation ?: return
    val isUnassigned = session.assignedAgentId.isBlank()
    val isOtherAgent = !isUnassigned && session.assignedAgentId != vm.currentAgent.id
    val menuExpanded = remember { mutableStateOf(false) }
    val actionsMenuExpanded = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val count = vm.chatMessages.size
    LaunchedEffect(count) { if (count > 0) listState.scrollToItem(count - 1) }
    Scaffold(
        containerColor = PaperBg,
        topBar = {
            TopAppBar(
                // Wrapped: passed bare, these classes fail at run time (AbstractMethodError, invoke(Object, Object)).
                title = { SessionHeaderLambda(session)() },
                navigationIcon = { BackButtonLambda(vm)() },
                actions = {
                    // Claim / take over, send to AI, close.
                    Box {
                        IconButton(onClick = { actionsMenuExpanded.value = true }) { Icon(Icons.Filled.SupportAgent, contentDescription = "Conversation actions") }
                        DropdownMenu(expanded = actionsMenuExpanded.value, onDismissRequest = { actionsMenuExpanded.value = false }) {
                            MenuItemsContent(isUnassigned, isOtherAgent, vm, actionsMenuExpanded)(this)
                        }
                    }
                    // Claim, reassign, resolve, bans ("Options").
                    TopAppBarActions(menuExpanded, isUnassigned, isOtherAgent, vm)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = ForestDeep, titleContentColor = Color.White, navigationIconContentColor = Color.White, actionIconContentColor = Color.White),
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            if (vm.chatError != null) ChatDetailErrorText(vm)()
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = ChatDetailMessagesBuilder(vm, vm.currentAgent),
            )
            Row(Modifier.fillMaxWidth().background(CardBg).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = vm.replyDraft,
                    onValueChange = ReplyDraftSetter(vm),
                    modifier = Modifier.weight(1f),
                    placeholder = { ReplyPlaceholder(vm.currentAgent) },
                    maxLines = 4,
                    shape = RoundedCornerShape(14.dp),
                )
                IconButton(onClick = SendReplyAction(vm), enabled = vm.replyDraft.isNotBlank() && !vm.isSendingReply) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send reply", tint = if (vm.replyDraft.isNotBlank()) Forest else SoftBorder)
                }
            }
        }
    }
}

// Own messages right on Forest; other agents right on OperationalBg; visitor left on CardBg; AI left on AiIndigoBg.
@Composable
internal fun MessageBubble(message: ChatMessageItem, agentId: String) {
    val isAgent = message.sender == "agent"
    val mine = isAgent && message.senderAgentId == agentId
    val (bg, label) = when {
        mine -> Forest to Lime
        isAgent -> OperationalBg to Forest
        message.sender == "ai" -> AiIndigoBg to AiIndigo
        else -> CardBg to MutedText
    }
    val fg = if (mine) Color.White else ForestDeep
    Box(Modifier.fillMaxWidth(), contentAlignment = if (isAgent) Alignment.CenterEnd else Alignment.CenterStart) {
        Surface(
            modifier = Modifier.widthIn(max = 290.dp),
            shape = RoundedCornerShape(14.dp),
            color = bg,
            border = if (mine) null else BorderStroke(1.dp, SoftBorder),
        ) {
            Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                Text(message.senderName.ifBlank { message.sender }, color = label, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Text(message.message, color = fg, fontSize = 14.sp, lineHeight = 19.sp)
                Text(message.createdAt.replace('T', ' ').take(16), color = fg.copy(alpha = 0.6f), fontSize = 10.sp)
            }
        }
    }
}
