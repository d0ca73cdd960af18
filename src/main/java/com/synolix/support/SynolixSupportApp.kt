package com.synolix.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.*
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun SynolixSupportApp() {
    val vm = viewModel<SupportViewModel>()
    SynolixSupportTheme {
        when {
            vm.pairingConfig == null -> PairingScreen(vm)
            vm.activeConversation != null -> ConversationScreen(vm)
            else -> Scaffold(containerColor = PaperBg, bottomBar = {
                NavigationBar(containerColor = CardBg) {
                    AppTab.entries.forEach { tab ->
                        NavigationBarItem(
                            selected = vm.currentTab == tab,
                            onClick = FooterTabSelectClick(vm::selectTab, tab),
                            icon = { Icon(tabIcon(tab), null) },
                            label = { Text(tab.label, fontSize = 11.sp) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = ForestDeep, selectedTextColor = ForestDeep, indicatorColor = Lime,
                                unselectedIconColor = MutedText, unselectedTextColor = MutedText,
                            ),
                        )
                    }
                }
            }) { inner ->
                Box(Modifier.padding(inner).fillMaxSize()) {
                    when (vm.currentTab) {
                        AppTab.HOME -> HomeScreen(vm)
                        AppTab.CHATS -> ChatsScreen(vm)
                        AppTab.HISTORY -> HistoryScreen(vm)
                        AppTab.SYSTEM -> SystemScreen(vm)
                        AppTab.PROFILE -> ProfileScreen(vm)
                    }
                }
            }
        }
    }
}

private fun tabIcon(tab: AppTab) = when (tab) {
    AppTab.HOME -> Icons.Rounded.Home
    AppTab.CHATS -> Icons.Rounded.Forum
    AppTab.HISTORY -> Icons.Rounded.History
    AppTab.SYSTEM -> Icons.Rounded.Tune
    AppTab.PROFILE -> Icons.Rounded.Person
}

@Composable
internal fun PairingScreen(vm: SupportViewModel) {
    val showToken = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().background(PaperBg).systemBarsPadding().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Synolix Support", color = ForestDeep, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
        Text(
            "Pair this phone with your WordPress site: enter the site URL and the App Pairing Token shown by the Synolix Support plugin.",
            color = MutedText, fontSize = 13.sp, lineHeight = 18.sp,
        )
        OutlinedTextField(
            vm.siteUrlInput, { vm.siteUrlInput = it }, Modifier.fillMaxWidth(),
            label = { Text("WordPress Site URL") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Next),
        )
        OutlinedTextField(
            vm.tokenInput, { vm.tokenInput = it }, Modifier.fillMaxWidth(),
            label = { Text("App Pairing Token") }, singleLine = true,
            visualTransformation = if (showToken.value) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = { PairingTokenToggle(showToken)() },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        )
        OutlinedTextField(
            vm.agentNameInput, PairingAgentNameChange(vm), Modifier.fillMaxWidth(),
            label = { Text("Agent name (optional)") }, singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = PairingConnectAction(vm)),
        )
        Button(
            PairingConnectClick(vm), Modifier.fillMaxWidth().height(50.dp), enabled = !vm.isConnecting,
            colors = ButtonDefaults.buttonColors(ForestDeep, Color.White, ForestSoft, Color.White),
        ) { PairingConnectButtonLabel(vm)(this) }
        if (vm.pairingError != null) {
            Surface(shape = RoundedCornerShape(12.dp), color = OutageBg, modifier = Modifier.fillMaxWidth()) { PairingErrorText(vm)() }
        }
    }
}
