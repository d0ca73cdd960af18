package com.synolix.support

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ProfileScreen(vm: SupportViewModel) {
    val confirmDisconnect = remember { mutableStateOf(false) }
    val agent = vm.currentAgent
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SectionTitle("Your Profile")
        Surface(shape = RoundedCornerShape(14.dp), color = CardBg, border = BorderStroke(1.dp, SoftBorder), modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(agent.name, color = ForestDeep, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(agent.role, color = MutedText, fontSize = 13.sp)
                Spacer(Modifier.height(8.dp))
                Text(vm.siteInfo?.siteName ?: "WordPress site", color = ForestDeep, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Text(vm.pairingConfig?.siteUrl.orEmpty(), color = MutedText, fontSize = 12.sp)
            }
        }
        OutlinedTextField(
            vm.profileNameDraft, ProfileNameChange(vm), Modifier.fillMaxWidth(),
            label = { Text("Display name") }, singleLine = true,
        )
        Button(
            ProfileSaveClick(vm), Modifier.fillMaxWidth(), enabled = !vm.isSavingProfile,
            colors = ButtonDefaults.buttonColors(ForestDeep, Color.White, ForestSoft, Color.White),
        ) { ProfileSaveButtonLabel(vm)(this) }
        if (vm.profileFeedback != null) ProfileFeedbackText(vm)()
        OutlinedButton(
            { confirmDisconnect.value = true }, Modifier.fillMaxWidth(),
            border = BorderStroke(1.dp, OutageRed), colors = ButtonDefaults.outlinedButtonColors(contentColor = OutageRed),
        ) { Text("Disconnect Site", fontWeight = FontWeight.Bold) }
    }
    if (confirmDisconnect.value) {
        AlertDialog(
            onDismissRequest = ProfileSettingsDismissConfirm(confirmDisconnect),
            containerColor = CardBg,
            title = { Text("Disconnect this site?") },
            text = { Text("The saved pairing is removed from this phone. You will need the site URL and App Pairing Token to connect again.") },
            confirmButton = {
                TextButton(onClick = ProfileSettingsDisconnectConfirm(vm, confirmDisconnect)) { Text("Disconnect", color = OutageRed) }
            },
            dismissButton = { TextButton(onClick = ProfileSettingsDismissConfirm(confirmDisconnect)) { Text("Cancel") } },
        )
    }
}
