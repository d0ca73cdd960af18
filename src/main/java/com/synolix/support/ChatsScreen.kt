package com.synolix.support

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun FilterRow(filters: List<InboxFilter>, selected: InboxFilter, onPick: (InboxFilter) -> Unit) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        filters.forEach { f -> FilterChip(selected = selected == f, onClick = { onPick(f) }, label = { Text(f.label) }) }
    }
}

// Spinner, error and empty text shared by both lists.
@Composable
private fun ColumnScope.ListStatus(loading: Boolean, error: String?, empty: Boolean, emptyText: String) {
    if (loading) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally).padding(12.dp).size(28.dp), color = Forest)
    error?.let { Text(it, Modifier.padding(horizontal = 16.dp, vertical = 6.dp), color = OutageRed, fontSize = 13.sp) }
    if (empty && !loading) Text(emptyText, Modifier.padding(16.dp), color = MutedText, fontSize = 13.sp)
}

@Composable
internal fun ChatsScreen(vm: SupportViewModel) {
    Column(Modifier.fillMaxSize().padding(top = 8.dp)) {
        FilterRow(InboxFilter.entries, vm.selectedFilter, vm::selectFilter)
        val items = vm.conversations
        ListStatus(vm.isInboxLoading, vm.inboxError, items.isEmpty(), "No conversations in ${vm.selectedFilter.label}.")
        // items() wants (Int) -> Any, the key classes are (Int) -> Any?.
        val k = ChatroomItemKey(ChatroomSessionKey, items)
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            items(count = items.size, key = { k(it)!! }, contentType = ChatroomContentType(ChatroomNoContentType, items)) { index ->
                ChatroomItemContent(items, vm.currentAgent, vm)(this, index)
            }
        }
    }
}

@Composable
internal fun HistoryScreen(vm: SupportViewModel) {
    Column(Modifier.fillMaxSize().padding(top = 8.dp)) {
        FilterRow(listOf(InboxFilter.CLOSED, InboxFilter.ALL, InboxFilter.MINE), vm.historyScope, vm::selectHistoryScope)
        OutlinedTextField(
            value = vm.historySearch,
            onValueChange = { vm.historySearch = it },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
            label = { Text("Search history") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
        )
        // The search narrows what is loaded; it does not query the site.
        val q = vm.historySearch.trim()
        val filtered = vm.historyItems.filter { c -> q.isEmpty() || listOf(c.visitorName, c.visitorEmail, c.lastMessage, c.sessionId).any { it.contains(q, ignoreCase = true) } }
        ListStatus(vm.isHistoryLoading, vm.historyError, filtered.isEmpty(), if (q.isEmpty()) "No chats in history." else "No chats match \"$q\".")
        val k = ChatHistoryItemKey(ChatHistorySessionKey, filtered)
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            items(count = filtered.size, key = { k(it)!! }, contentType = ChatHistoryContentType(ChatHistoryNoContentType, filtered)) { index ->
                ChatHistoryItemContent(filtered, vm)(this, index)
            }
        }
    }
}
