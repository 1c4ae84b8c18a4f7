/*
 * Shows one member's profile and keeps it in step with the server. The member id arrives as an
 * intent extra. The stored copy is read from MemberDataSource and MemberMetaDataSource and drawn
 * at once, then MemberRouter fetches a fresh copy that is written back to both sources and
 * redrawn. The avatar can be replaced by a camera shot or a picked file: either one goes through a
 * UCrop crop and then a multipart upload, and the server's reply replaces the stored member. Five
 * inner manager classes each wire an add button and fill a chip group from the server, and each
 * deletes entries after a confirmation. All of them share the outer member, memberId, router and
 * data sources, and every read or write of a data source is wrapped in open and close calls.
 */
package net.galnovio.agatogbo

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.yalantis.ucrop.UCrop

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.text.Charsets

import net.galnovio.agatogbo.databinding.ActivityMemberViewBinding
import net.galnovio.agatogbo.datasource.member.Member
import net.galnovio.agatogbo.datasource.member.MemberDataSource
import net.galnovio.agatogbo.datasource.member.MemberMetaDataSource
import net.galnovio.agatogbo.dialog.CameraOrFileDialog
import net.galnovio.agatogbo.dialog.MemberDiseaseAddDialog
import net.galnovio.agatogbo.dialog.MemberHandicapAddDialog
import net.galnovio.agatogbo.dialog.MemberLanguageAddDialog
import net.galnovio.agatogbo.dialog.MemberProfessionBottomSheetDialog
import net.galnovio.agatogbo.dialog.MemberTalentAddDialog
import net.galnovio.agatogbo.dialog.MemberUpdateDialogFragment
import net.galnovio.agatogbo.objects.disease.Disease
import net.galnovio.agatogbo.objects.handicap.Handicap
import net.galnovio.agatogbo.objects.language.Language
import net.galnovio.agatogbo.objects.profession.Profession
import net.galnovio.agatogbo.objects.talent.Talent
import net.galnovio.agatogbo.router.MemberRouter
import net.galnovio.agatogbo.router.MyStringRequest
import net.galnovio.agatogbo.utils.AlertUtils
import net.galnovio.agatogbo.utils.FileUtils
import net.galnovio.agatogbo.utils.NotificationUtils
import net.galnovio.agatogbo.utils.PermissionUtils
import net.galnovio.agatogbo.utils.TimeUtil
import net.galnovio.agatogbo.utils.UriUtils
import net.galnovio.agatogbo.utils.UserUtils
import net.galnovio.agatogbo.utils.Utils
import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadStatusDelegate

import org.json.JSONObject

/**
 * The activity owns the router and both data sources, and the inner manager classes reach them
 * through the outer instance rather than holding their own.
 */
class MemberViewActivity : AppCompatActivity() {
    private lateinit var bdLayout : ActivityMemberViewBinding
    /**
     * Opened just before each batch of reads or writes and closed right after, in setData,
     * loadMember, the update-dialog listener and the upload callback.
     */
    internal lateinit var memberMetaDataSource: MemberMetaDataSource
    internal lateinit var memberDataSource: MemberDataSource
    /**
     * Stays 0 when the intent carries no ARG_MEMBER_ID extra, and onCreate treats 0 as "no member"
     * and asks the activity to finish.
     */
    internal var memberId: Long = 0
    /**
     * Content Uri for the temp file made in onCreate. The camera writes into it, and it is then
     * the crop source. When it is null, a camera result is ignored.
     */
    private var imageUri: Uri? = null
    /**
     * Registered in onCreate, because the activity result API expects launchers to be registered
     * before the activity reaches the started state.
     */
    private lateinit var takePicture: ActivityResultLauncher<Uri>
    /**
     * Set by createTmpFile to the absolute path of the temp picture file. onCreate then assigns
     * the same value again from the returned file.
     */
    private var currentImagePath: String = ""
    // UploadService keeps only a weak reference to the delegate: the activity holds it.
    private var uploadStatusDelegate: UploadStatusDelegate? = null
    /**
     * Loaded from the local store in onCreate before any view is filled. It is replaced after the
     * server refresh, after the update dialog closes and after a completed upload, and each time
     * setData is rerun.
     */
    internal lateinit var member: Member
    internal lateinit var memberRouter: MemberRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated through the view binding class so that every view is reached as a typed
        // property of bdLayout and bdLayout.content.
        bdLayout = ActivityMemberViewBinding.inflate(LayoutInflater.from(this))
        setContentView(bdLayout.root)

        setSupportActionBar(bdLayout.toolbar)
        memberRouter = MemberRouter(this)
        memberDataSource = MemberDataSource(this)
        memberMetaDataSource = MemberMetaDataSource(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Asks for all permissions PermissionUtils handles up front, before the camera or file
        // picker can be opened.
        PermissionUtils.requestAll(this)

        // The extras bundle may be absent or may lack the key; in both cases memberId keeps its
        // default of 0.
        if(intent.extras!=null) {
            if(intent.extras!!.containsKey(ARG_MEMBER_ID))
                memberId = intent.extras!!.getLong(ARG_MEMBER_ID)
        }

        if(memberId==0L) {
            finish()
        }

        // The stored copy is read first so the screen has data before the network reply arrives in
        // loadMember.
        memberDataSource.open()
        member = memberDataSource.getMember(memberId)
        memberDataSource.close()

        bdLayout.toolbar.title = member.fullName
        bdLayout.toolbar.subtitle = member.residenceCountry

        // The avatar edit button is shown only when UserUtils.getIsModoUser returns true, so other
        // users cannot start the picture flow.
        if(!UserUtils.getIsModoUser(this)) {
            bdLayout.content.editAvatarBtn.visibility = View.GONE
        } else
            bdLayout.content.editAvatarBtn.visibility = View.VISIBLE

        // A new temp file is made on each creation, and its content Uri becomes the fixed output
        // target handed to the camera launcher.
        currentImagePath = createTmpFile().absolutePath
        imageUri = FileUtils.getImageContentUri(this, currentImagePath)

        // The TakePicture contract reports true only when the camera saved an image into imageUri.
        // On false the file is left as it is and nothing else runs.
        takePicture = registerForActivityResult(ActivityResultContracts.TakePicture(),
            object : ActivityResultCallback<Boolean> {
                override fun onActivityResult(result: Boolean) {
                    if(!result) return
                    if(imageUri== null) return

                    // The crop output path is the source path plus a second dot and extension. For
                    // example, if getFileExtension returns "jpg" for "/p/a.jpg", the crop writes
                    // to "/p/a.jpg.jpg", so the captured original is not overwritten.
                    val srcPath = UriUtils.getPathFromUri(this@MemberViewActivity, imageUri!!)!!
                    val destinationUri = Uri.fromFile(File(srcPath+"."+ FileUtils.getFileExtension(srcPath)))

                    // Dark grey bars, a localized title and free-style cropping, which lets the
                    // user resize the crop frame instead of keeping a fixed aspect ratio.
                    val options = UCrop.Options()
                    options.setStatusBarColor(Color.DKGRAY)
                    options.setToolbarColor(Color.DKGRAY)
                    options.setToolbarTitle(getString(R.string.word_edit))
                    options.setFreeStyleCropEnabled(true)

                    assert(imageUri != null)
                    // UCrop starts its own activity with UCrop.REQUEST_CROP, and the cropped
                    // result comes back through onActivityResult, which uploads it.
                    UCrop.of(imageUri!!, destinationUri)
                        .withOptions(options)
                        .start(this@MemberViewActivity)
                }
            })

        bdLayout.content.editAvatarBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openOnImageRequest()
            }
        })

        // setData draws the stored copy right away, then loadMember asks the server and redraws
        // when the reply lands.
        setData()
        loadMember()

        // Each manager is built only for its init block, which wires the add button and starts the
        // first server load; the instances themselves are not kept.
        ProfessionManager()
        LanguageManager()
        DiseaseManager()
        HandicapManager()
        TalentManager()
    }

    /**
     * The death and not-death items are shown only to admin users, and then only one of them,
     * chosen by member.isDead. The update item follows the same check as the avatar button.
     * invalidateOptionsMenu makes this run again after a member change.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.member_view_menu, menu)

        if(menu!=null) {
            val deathMenu = menu.findItem(R.id.action_as_death)
            val notDeathMenu = menu.findItem(R.id.action_as_not_death)
            val updateMenu = menu.findItem(R.id.action_update)

            if(!UserUtils.getIsAdminUser(this)) {
                deathMenu.isVisible = false
                notDeathMenu.isVisible = false
            } else {
                if(member.isDead) {
                    deathMenu.isVisible = false
                    notDeathMenu.isVisible = true
                } else {
                    deathMenu.isVisible = true
                    notDeathMenu.isVisible = false
                }
            }

            updateMenu.isVisible = UserUtils.getIsModoUser(this)
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each handled item returns true to consume the event; anything else goes to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId==R.id.action_update) {
            openMemberUpdateDialog()
            return true
        }

        if(item.itemId==R.id.action_as_death) {
            setMemberAsDeath()
            return true
        }

        if(item.itemId==R.id.action_as_not_death) {
            setMemberAsNotDead()
            return true
        }

        if(item.itemId==R.id.action_close) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The timestamp comes from the default locale date-time format and may hold spaces and
     * punctuation. File.createTempFile adds random characters between prefix and suffix, so two
     * calls in the same second still give different names.
     */
    private fun createTmpFile():File {
        val timeStamp = SimpleDateFormat.getDateTimeInstance().format(Date())
        // getExternalFilesDir can return null when external storage is unavailable, and
        // createTempFile then falls back to the system temporary directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val file = File.createTempFile("JPEG_${timeStamp}_",".jpg", storageDir)
        currentImagePath = file.absolutePath
        return file
    }

    /**
     * Any dialog still registered under the same tag is dismissed and removed first, so at most
     * one chooser is on screen.
     */
    private fun openOnImageRequest() {
        val cameraOrFileDialog = supportFragmentManager.findFragmentByTag(CameraOrFileDialog.TAG)
        if(cameraOrFileDialog!=null) {
            (cameraOrFileDialog as CameraOrFileDialog).dismiss()
            supportFragmentManager.beginTransaction().remove(cameraOrFileDialog).commit()
        }

        val dialog = CameraOrFileDialog()
        dialog.setOnSelectListener(object : CameraOrFileDialog.OnSelectListener {
            override fun onSelect(isCamera: Boolean, isFile: Boolean) {
                if(isCamera) {
                    // The camera writes straight into imageUri, the file made in onCreate, so
                    // repeated shots reuse that one file.
                    takePicture.launch(imageUri)
                } else if(isFile) {
                    // The file branch uses the older startActivityForResult path, and its result
                    // comes back to onActivityResult under PIX_PROFILE_PICTURE_REQUEST_CODE.
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(Intent.createChooser(intent, "Image"), PIX_PROFILE_PICTURE_REQUEST_CODE)
                }
            }
        })
        dialog.show(supportFragmentManager, CameraOrFileDialog.TAG)
    }

    /**
     * Rebuilds every profile field from the member field, and is called after each change to that
     * field so the screen matches the latest copy.
     */
    internal fun setData() {
        loadAvatar()
        bdLayout.content.lastname.text = member.lastname
        bdLayout.content.firstname.text = member.firstname
        // A gender of 0 shows the woman label, and any other value shows the man label.
        if(member.gender== 0)
            bdLayout.content.gender.text = getString(R.string.word_woman)
        else bdLayout.content.gender.text = getString(R.string.word_man)
        bdLayout.content.father.text = member.father
        bdLayout.content.mother.text = member.mother
        // The birthday is multiplied by 1000 before formatting, so a stored value of 946684800
        // reaches TimeUtil as 946684800000; the stored value is thus taken to be in seconds.
        bdLayout.content.birthday.text = TimeUtil.getDayMonthYearDateString(this, member.birthday*1000)
        bdLayout.content.birthCountry.text = member.birthCountry
        bdLayout.content.birthTownOrVillage.text = member.birthTownOrVillage
        bdLayout.content.phoneNumber.text = member.phoneNumber
        bdLayout.content.email.text = member.email
        bdLayout.content.residenceCountry.text = member.residenceCountry
        bdLayout.content.residenceTownOrVillage.text = member.residenceTownOrVillage
        bdLayout.content.residenceAddress.text = member.residenceAddress
        bdLayout.content.degreeOrAttestation.text = member.degreeOrAttestation
        bdLayout.content.religion.text = member.religion
        bdLayout.content.spouseCount.text = member.spouseCount.toString()
        bdLayout.content.childCount.text = member.childCount.toString()
        bdLayout.content.yearlyIncome.text = member.formattedYearlyIncome

        // The death section is visible only while member.isDead is true.
        if(member.isDead) {
            bdLayout.content.deathLayout.visibility = View.VISIBLE
        } else bdLayout.content.deathLayout.visibility = View.GONE

        // Matricule and study level live in the meta data source, keyed by member id, so it is
        // opened separately around just these two reads.
        memberMetaDataSource.open()

        bdLayout.content.matricule.text = memberMetaDataSource.getMatricule(member.id)
        bdLayout.content.studyLevel.text = memberMetaDataSource.getStudyLevel(member.id)

        memberMetaDataSource.close()
    }

    /**
     * Fetches the member by the current member.id and, on a usable reply, overwrites the stored
     * row and meta values, then redraws from the stored copy.
     */
    private fun loadMember() {
        memberRouter.loadMember(member.id, object : MyStringRequest.OnResultListener {
            override fun onResult(state: Boolean, response: String?) {
                // A failed request or a reply without "data" leaves both the stored copy and the
                // screen as they were.
                if(!state) return
                val json = JSONObject(response!!)
                if(!json.has("data")) return

                memberDataSource.open()
                memberMetaDataSource.open()

                val jsonMember = json.getJSONObject("data")

                // Every listed key is read with a get call, which throws JSONException when a key
                // is missing, so the reply must carry all of them.
                memberDataSource.setMember(
                    jsonMember.getLong("id"),
                    jsonMember.getString("lastname"),
                    jsonMember.getString("firstname"),
                    jsonMember.getInt("gender"),
                    jsonMember.getString("father"),
                    jsonMember.getString("mother"),
                    jsonMember.getLong("birthday"),
                    jsonMember.getString("birth_country"),
                    jsonMember.getString("birth_town_or_village"),
                    jsonMember.getString("phone_number"),
                    jsonMember.getString("email"),
                    jsonMember.getString("residence_country"),
                    jsonMember.getString("residence_town_or_village"),
                    jsonMember.getString("residence_address"),
                    jsonMember.getString("degree_or_attestation"),
                    jsonMember.getString("religion"),
                    jsonMember.getInt("spouse_count"),
                    jsonMember.getInt("child_count"),
                    jsonMember.getDouble("yearly_income"),
                    jsonMember.getInt("is_dead")== 1,
                    jsonMember.getLong("add_time"),
                    jsonMember.getLong("update_time"),
                    jsonMember.getString("picture")
                )

                // Matricule and study level are optional in the reply. When one is absent, the
                // value already stored is kept.
                if(jsonMember.has("matricule"))
                    memberMetaDataSource.setMatricule(jsonMember.getLong("id"), jsonMember.getString("matricule"))

                if(jsonMember.has("study_level"))
                    memberMetaDataSource.setStudyLevel(jsonMember.getLong("id"), jsonMember.getString("study_level"))

                // The row is read back by memberId after writing, so the screen shows what the
                // store holds rather than the raw JSON.
                member = memberDataSource.getMember(memberId)
                memberDataSource.close()
                memberMetaDataSource.close()

                setData()
            }
        })
    }

    /**
     * Opens the edit dialog with a copy of the member in the objects.member.Member type, with the
     * fields passed in the same order as the stored Member exposes them.
     */
    private fun openMemberUpdateDialog() {
        var memberUpdateDialogFragment = supportFragmentManager.findFragmentByTag(MemberUpdateDialogFragment.TAG)
        if(memberUpdateDialogFragment!=null) {
            (memberUpdateDialogFragment as MemberUpdateDialogFragment).dismiss()
            supportFragmentManager.beginTransaction().remove(memberUpdateDialogFragment).commit()
        }

        memberUpdateDialogFragment = MemberUpdateDialogFragment(
            net.galnovio.agatogbo.objects.member.Member(
                member.id, member.lastname, member.firstname, member.gender, member.father, member.mother, member.birthday, member.birthCountry,
                member.birthTownOrVillage, member.phoneNumber, member.email, member.residenceCountry, member.residenceTownOrVillage, member.residenceAddress,
                member.degreeOrAttestation, member.religion, member.spouseCount, member.childCount, member.yearlyIncome, member.isDead, member.addTime, member.updateTime,
                member.picture
            )
        )

        memberUpdateDialogFragment.setOnDismissListener(object : MemberUpdateDialogFragment.OnDismissListener {
            // The listener ignores the member it is given and re-reads the stored row by memberId,
            // so the screen shows whatever the local store holds once the dialog is dismissed.
            override fun onDismiss(member: net.galnovio.agatogbo.objects.member.Member) {
                memberDataSource.open()

                this@MemberViewActivity.member = memberDataSource.getMember(memberId)

                memberDataSource.close()

                setData()
            }
        })
        memberUpdateDialogFragment.show(supportFragmentManager, MemberUpdateDialogFragment.TAG)
    }

    /**
     * Asks for confirmation, and the positive-button handling is left to DeathDialogListener,
     * which is built with this activity.
     */
    private fun setMemberAsDeath() {
        AlertUtils.confirmDialog(this,
            getString(R.string.word_alert), getString(R.string.exp_do_you_want_to_continue),
            DeathDialogListener(this), null).show()
    }

    /**
     * Same confirmation as setMemberAsDeath, with NotDeadDialogListener handling the answer.
     */
    private fun setMemberAsNotDead() {
        AlertUtils.confirmDialog(this,
            getString(R.string.word_alert), getString(R.string.exp_do_you_want_to_continue),
            NotDeadDialogListener(this), null).show()
    }

    /**
     * The cropped file is shown in the avatar view at once, before the upload finishes, so the
     * screen shows the new picture even if the upload later fails.
     */
    private fun uploadProfilePicture(imagePath: String) {
        Glide.with(this).load(imagePath).into(bdLayout.content.avatar)

        // A POST with the file under the "image" form field, one retry, the upload notification
        // settings from NotificationUtils, and the bearer token that MyStringRequest currently
        // holds.
        MultipartUploadRequest(this, Utils.serverUrl(this, "https://app.example/member/update_member_picture/$memberId"))
            .setMethod("POST")
            .addFileToUpload(imagePath, "image")
            .setNotificationConfig(NotificationUtils.getUploadNotificationConfig(this))
            .setMaxRetries(1)
            .addHeader("Authorization", "Bearer ${MyStringRequest.currentToken(this)}")
            .setDelegate(object : UploadStatusDelegate {
                // Once progress reaches 100 percent, the upload notification is cleared along with
                // all others.
                override fun onProgress(context: Context?, uploadInfo: UploadInfo) {
                    if(uploadInfo.progressPercent>=100) clearAllNotifications()
                }

                // Errors are only logged, and only when the server sent a body. The avatar keeps
                // showing the local image.
                override fun onError(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?, exception: java.lang.Exception?) {
                    if(serverResponse!=null) {
                        Log.d("REQUEST_ANSWER", serverResponse.body.toString(Charsets.UTF_8))
                    }
                }

                // The reply is accepted only when it has "result" set to true and a "data" object.
                // It is then stored exactly as in loadMember.
                override fun onCompleted(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse) {
                    clearAllNotifications()
                    Log.d("REQUEST_ANSWER", serverResponse.bodyAsString)

                    // Any JSON or store exception is caught and printed, so a malformed reply does
                    // not crash the activity.
                    try {
                        val json = JSONObject(serverResponse.bodyAsString)
                        if(!json.has("result")) return
                        if(!json.getBoolean("result")) return
                        if(!json.has("data")) return

                        memberDataSource.open()
                        memberMetaDataSource.open()

                        val jsonMember = json.getJSONObject("data")

                        memberDataSource.setMember(
                            jsonMember.getLong("id"),
                            jsonMember.getString("lastname"),
                            jsonMember.getString("firstname"),
                            jsonMember.getInt("gender"),
                            jsonMember.getString("father"),
                            jsonMember.getString("mother"),
                            jsonMember.getLong("birthday"),
                            jsonMember.getString("birth_country"),
                            jsonMember.getString("birth_town_or_village"),
                            jsonMember.getString("phone_number"),
                            jsonMember.getString("email"),
                            jsonMember.getString("residence_country"),
                            jsonMember.getString("residence_town_or_village"),
                            jsonMember.getString("residence_address"),
                            jsonMember.getString("degree_or_attestation"),
                            jsonMember.getString("religion"),
                            jsonMember.getInt("spouse_count"),
                            jsonMember.getInt("child_count"),
                            jsonMember.getDouble("yearly_income"),
                            jsonMember.getInt("is_dead")== 1,
                            jsonMember.getLong("add_time"),
                            jsonMember.getLong("update_time"),
                            jsonMember.getString("picture")
                        )

                        if(jsonMember.has("matricule"))
                            memberMetaDataSource.setMatricule(jsonMember.getLong("id"), jsonMember.getString("matricule"))

                        if(jsonMember.has("study_level"))
                            memberMetaDataSource.setStudyLevel(jsonMember.getLong("id"), jsonMember.getString("study_level"))

                        // The row is re-read by memberId so that member, the screen and the menu
                        // all follow the stored copy.
                        member = memberDataSource.getMember(memberId)

                        memberDataSource.close()
                        memberMetaDataSource.close()

                        setData()
                        // Rebuilds the options menu, since the reply may carry a changed is_dead
                        // value that decides which death item shows.
                        invalidateOptionsMenu()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A cancelled upload needs no handling here.
                override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {

                }
            }.also { uploadStatusDelegate = it }).startUpload()
    }

    /**
     * NotificationManager.cancelAll removes every notification this app has posted, not only the
     * one for the upload.
     */
    private fun clearAllNotifications() {
        val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        manager.cancelAll()
    }

    /**
     * When the picture is null or empty the avatar view is left as it is. Otherwise member.picture
     * is appended to the base string passed to Utils.serverUrl and loaded with Glide.
     */
    private fun loadAvatar() {
        if(member.picture!=null) {
            if(member.picture!!.isEmpty()) return
        } else return

        Glide.with(this).load(Utils.serverUrl(this, "https://app.example/"+member.picture)).into(bdLayout.content.avatar)
    }

    /**
     * Handles two results in turn: a picked file starts a crop, and a finished crop starts the
     * upload. Both need RESULT_OK, so a cancelled pick or crop does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode==PIX_PROFILE_PICTURE_REQUEST_CODE && resultCode==Activity.RESULT_OK) {
            assert(data != null)
            val srcUri = data!!.data!!
            // The picked content Uri is turned into a file path so the crop destination can sit
            // next to the source, built with the same doubled-extension rule as the camera path.
            val srcPath = UriUtils.getPathFromUri(this, srcUri)!!
            val destinationUri = Uri.fromFile(File(srcPath+"."+FileUtils.getFileExtension(srcPath)))

            val options = UCrop.Options()
            options.setStatusBarColor(Color.DKGRAY)
            options.setToolbarColor(Color.DKGRAY)
            options.setToolbarTitle(getString(R.string.word_edit))
            options.setFreeStyleCropEnabled(true)

            assert(srcUri != null)
            UCrop.of(srcUri, destinationUri)
                .withOptions(options)
                .start(this)
        }

        // UCrop.getOutput gives the destination Uri chosen when the crop started.
        if(requestCode== UCrop.REQUEST_CROP && resultCode==Activity.RESULT_OK) {
            val result = UCrop.getOutput(data!!)

            // Path lookup or upload setup errors are caught and printed, so a failed crop leaves
            // the screen unchanged instead of crashing.
            try {
                val imagePath = UriUtils.getPathFromUri(this, result!!)
                uploadProfilePicture(imagePath!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Every result is logged, whether or not one of the branches above handled it.
        Log.d("ON_RESULT", "$requestCode $resultCode")
    }

    /**
     * Builds the professions chip group. The add button opens a bottom sheet, each chip deletes on
     * confirmation, and the list comes from the server.
     */
    inner class ProfessionManager {
        internal val activity = this@MemberViewActivity

        init {
            bdLayout.content.addProfession.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openProfessionAddDialog()
                }
            })
            loadProfessions()
        }

        /**
         * The sheet gets memberId through its arguments under ARG_MEMBER_ID. A profession it
         * reports as added is shown as one new chip without reloading the list.
         */
        internal fun openProfessionAddDialog() {
            var dialog = supportFragmentManager.findFragmentByTag(MemberProfessionBottomSheetDialog.TAG)
            if(dialog!=null) {
                (dialog as MemberProfessionBottomSheetDialog).dismiss()
                supportFragmentManager.beginTransaction().remove(dialog).commit()
            }

            dialog = MemberProfessionBottomSheetDialog()
            val bundle = Bundle()
            bundle.putLong(ARG_MEMBER_ID, memberId)
            dialog.arguments = bundle
            dialog.setOnAddListener(object : MemberProfessionBottomSheetDialog.OnAddListener {
                override fun onAdd(profession: Profession) {
                    insertChip(profession)
                }
            })

            dialog.show(supportFragmentManager, MemberProfessionBottomSheetDialog.TAG)
        }

        internal fun insertChip(profession: Profession) {
            val chip = Chip(this@MemberViewActivity)
            // For example, profession "Teacher" with monthCount 18 shows as "Teacher (18 "
            // followed by the localized month word and ")".
            chip.text = "${profession.profession} (${profession.monthCount} ${getString(R.string.word_month)})"
            chip.isCloseIconVisible = true
            chip.isCheckable = false
            // The listener is set on the chip itself, so a tap anywhere on it asks for
            // confirmation before deleting.
            chip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AlertUtils.confirmDialog(this@MemberViewActivity,
                        getString(R.string.word_alert), getString(R.string.expr_delete_confirmation),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                                // Any button but the positive one only closes the dialog.
                                if(which!= DialogInterface.BUTTON_POSITIVE) return
                                deleteProfession(profession)
                            }
                        }, null).show()
                }
            })
            bdLayout.content.professionsChipGroup.addView(chip)
        }

        internal fun clear() {
            bdLayout.content.professionsChipGroup.removeAllViews()
        }

        /**
         * Deletes by the profession's own memberId and id. After a confirmed success the whole
         * group is cleared and reloaded from the server, rather than one chip being removed.
         */
        internal fun deleteProfession(profession: Profession) {
            this@MemberViewActivity.memberRouter.deleteMemberProfession(profession.memberId, profession.id, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    // All three checks must pass: a "data" key, a "result" key, and "result" true.
                    // Otherwise the chips are left unchanged.
                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    clear()
                    loadProfessions()
                }
            })
        }

        /**
         * Appends one chip for each entry of the "data" array without clearing first, so callers
         * that reload must call clear beforehand, as deleteProfession does.
         */
        internal fun loadProfessions() {
            this@MemberViewActivity.memberRouter.loadMemberProfessions(memberId, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    val jsonArray = json.getJSONArray("data")
                    for(i in 0 until jsonArray.length()) {
                        val jsonProfession = jsonArray.getJSONObject(i)

                        val profession = Profession(
                            jsonProfession.getLong("id"),
                            jsonProfession.getLong("member_id"),
                            jsonProfession.getString("profession"),
                            jsonProfession.getInt("month_count"),
                            jsonProfession.getLong("add_time")
                        )
                        insertChip(profession)
                    }
                }
            })
        }
    }

    /**
     * Same pattern as ProfessionManager, applied to languages and the languages chip group.
     */
    inner class LanguageManager {
        internal val activity = this@MemberViewActivity

        init {
            bdLayout.content.addLanguage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openLanguageAddDialog()
                }
            })
            loadLanguages()
        }

        /**
         * The add dialog receives memberId through its arguments, and a language it adds appears
         * as a new chip without a reload.
         */
        internal fun openLanguageAddDialog() {
            var dialog = supportFragmentManager.findFragmentByTag(MemberLanguageAddDialog.TAG)
            if(dialog!=null) {
                (dialog as MemberLanguageAddDialog).dismiss()
                supportFragmentManager.beginTransaction().remove(dialog).commit()
            }

            dialog = MemberLanguageAddDialog()
            val bundle = Bundle()
            bundle.putLong(ARG_MEMBER_ID, memberId)
            dialog.arguments = bundle
            dialog.setOnAddListener(object : MemberLanguageAddDialog.OnAddListener {
                override fun onAdd(language: Language) {
                    insertChip(language)
                }
            })

            dialog.show(supportFragmentManager, MemberLanguageAddDialog.TAG)
        }

        internal fun insertChip(language: Language) {
            val chip = Chip(this@MemberViewActivity)
            // Shows name and level, for example "French (fluent)" for name "French" and level
            // "fluent".
            chip.text = "${language.name} (${language.level})"
            chip.isCloseIconVisible = true
            chip.isCheckable = false
            chip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AlertUtils.confirmDialog(this@MemberViewActivity,
                        getString(R.string.word_alert), getString(R.string.expr_delete_confirmation),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                                if(which!= DialogInterface.BUTTON_POSITIVE) return
                                deleteLanguage(language)
                            }
                        }, null).show()
                }
            })
            bdLayout.content.languagesChipGroup.addView(chip)
        }

        internal fun clear() {
            bdLayout.content.languagesChipGroup.removeAllViews()
        }

        /**
         * On a confirmed delete the group is cleared and refilled from the server, so the chips
         * match the server list.
         */
        internal fun deleteLanguage(language: Language) {
            this@MemberViewActivity.memberRouter.deleteMemberLanguage(language.memberId, language.id, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    clear()
                    loadLanguages()
                }
            })
        }

        /**
         * Appends chips for each array entry. Repeated calls without clear would show duplicates.
         */
        internal fun loadLanguages() {
            this@MemberViewActivity.memberRouter.loadMemberLanguages(memberId, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    val jsonArray = json.getJSONArray("data")
                    for(i in 0 until jsonArray.length()) {
                        val jsonLanguage = jsonArray.getJSONObject(i)

                        val language = Language(
                            jsonLanguage.getLong("id"),
                            jsonLanguage.getLong("member_id"),
                            jsonLanguage.getString("name"),
                            jsonLanguage.getString("level"),
                            jsonLanguage.getLong("add_time")
                        )
                        insertChip(language)
                    }
                }
            })
        }
    }

    /**
     * Same pattern again, applied to chronic diseases; chips show only the disease name.
     */
    inner class DiseaseManager {
        internal val activity = this@MemberViewActivity

        init {
            bdLayout.content.addDisease.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openDiseaseAddDialog()
                }
            })
            loadDiseases()
        }

        /**
         * Passes memberId to the add dialog and inserts the reported disease as one chip.
         */
        internal fun openDiseaseAddDialog() {
            var dialog = supportFragmentManager.findFragmentByTag(MemberDiseaseAddDialog.TAG)
            if(dialog!=null) {
                (dialog as MemberDiseaseAddDialog).dismiss()
                supportFragmentManager.beginTransaction().remove(dialog).commit()
            }

            dialog = MemberDiseaseAddDialog()
            val bundle = Bundle()
            bundle.putLong(ARG_MEMBER_ID, memberId)
            dialog.arguments = bundle
            dialog.setOnAddListener(object : MemberDiseaseAddDialog.OnAddListener {
                override fun onAdd(disease: Disease) {
                    insertChip(disease)
                }
            })

            dialog.show(supportFragmentManager, MemberDiseaseAddDialog.TAG)
        }

        internal fun insertChip(disease: Disease) {
            val chip = Chip(this@MemberViewActivity)
            chip.text = disease.name
            chip.isCloseIconVisible = true
            chip.isCheckable = false
            chip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AlertUtils.confirmDialog(this@MemberViewActivity,
                        getString(R.string.word_alert), getString(R.string.expr_delete_confirmation),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                                if(which!= DialogInterface.BUTTON_POSITIVE) return
                                deleteDisease(disease)
                            }
                        }, null).show()
                }
            })
            bdLayout.content.chronicDiseasesChipGroup.addView(chip)
        }

        internal fun clear() {
            bdLayout.content.chronicDiseasesChipGroup.removeAllViews()
        }

        /**
         * Deletion needs "data", "result" and a true "result" before the chronic diseases group is
         * cleared and reloaded.
         */
        internal fun deleteDisease(disease: Disease) {
            this@MemberViewActivity.memberRouter.deleteMemberDisease(disease.memberId, disease.id, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    clear()
                    loadDiseases()
                }
            })
        }

        /**
         * Builds one Disease per array entry from id, member_id, name and add_time, and appends
         * its chip.
         */
        internal fun loadDiseases() {
            this@MemberViewActivity.memberRouter.loadMemberDiseases(memberId, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    val jsonArray = json.getJSONArray("data")
                    for(i in 0 until jsonArray.length()) {
                        val jsonDisease = jsonArray.getJSONObject(i)

                        val disease = Disease(
                            jsonDisease.getLong("id"),
                            jsonDisease.getLong("member_id"),
                            jsonDisease.getString("name"),
                            jsonDisease.getLong("add_time")
                        )
                        insertChip(disease)
                    }
                }
            })
        }
    }

    /**
     * Same pattern for handicaps, using the handicaps chip group and name-only chips.
     */
    inner class HandicapManager {
        internal val activity = this@MemberViewActivity

        init {
            bdLayout.content.addHandicap.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openHandicapAddDialog()
                }
            })
            loadHandicaps()
        }

        /**
         * Replaces any open handicap dialog, then opens a new one bound to memberId.
         */
        internal fun openHandicapAddDialog() {
            var dialog = supportFragmentManager.findFragmentByTag(MemberHandicapAddDialog.TAG)
            if(dialog!=null) {
                (dialog as MemberHandicapAddDialog).dismiss()
                supportFragmentManager.beginTransaction().remove(dialog).commit()
            }

            dialog = MemberHandicapAddDialog()
            val bundle = Bundle()
            bundle.putLong(ARG_MEMBER_ID, memberId)
            dialog.arguments = bundle
            dialog.setOnAddListener(object : MemberHandicapAddDialog.OnAddListener {
                override fun onAdd(handicap: Handicap) {
                    insertChip(handicap)
                }
            })

            dialog.show(supportFragmentManager, MemberHandicapAddDialog.TAG)
        }

        internal fun insertChip(handicap: Handicap) {
            val chip = Chip(this@MemberViewActivity)
            chip.text = handicap.name
            chip.isCloseIconVisible = true
            chip.isCheckable = false
            chip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AlertUtils.confirmDialog(this@MemberViewActivity,
                        getString(R.string.word_alert), getString(R.string.expr_delete_confirmation),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                                if(which!= DialogInterface.BUTTON_POSITIVE) return
                                deleteHandicap(handicap)
                            }
                        }, null).show()
                }
            })
            bdLayout.content.handicapsChipGroup.addView(chip)
        }

        internal fun clear() {
            bdLayout.content.handicapsChipGroup.removeAllViews()

        }

        /**
         * After a confirmed delete, the handicaps group is emptied and refilled from the server.
         */
        internal fun deleteHandicap(handicap: Handicap) {
            this@MemberViewActivity.memberRouter.deleteMemberHandicap(handicap.memberId, handicap.id, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    clear()
                    loadHandicaps()
                }
            })
        }

        /**
         * Reads the "data" array only after both result checks pass, and appends one chip per
         * entry.
         */
        internal fun loadHandicaps() {
            this@MemberViewActivity.memberRouter.loadMemberHandicaps(memberId, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    val jsonArray = json.getJSONArray("data")
                    for(i in 0 until jsonArray.length()) {
                        val jsonHandicap = jsonArray.getJSONObject(i)

                        val handicap = Handicap(
                            jsonHandicap.getLong("id"),
                            jsonHandicap.getLong("member_id"),
                            jsonHandicap.getString("name"),
                            jsonHandicap.getLong("add_time")
                        )
                        insertChip(handicap)
                    }
                }
            })
        }
    }

    /**
     * Same pattern for talents, using the talents chip group and name-only chips.
     */
    inner class TalentManager {
        internal val activity = this@MemberViewActivity

        init {
            bdLayout.content.addTalent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openTalentAddDialog()
                }
            })
            loadTalents()
        }

        /**
         * Replaces any open talent dialog, then opens a new one bound to memberId, and adds a chip
         * for each talent it reports.
         */
        internal fun openTalentAddDialog() {
            var dialog = supportFragmentManager.findFragmentByTag(MemberTalentAddDialog.TAG)
            if(dialog!=null) {
                (dialog as MemberTalentAddDialog).dismiss()
                supportFragmentManager.beginTransaction().remove(dialog).commit()
            }

            dialog = MemberTalentAddDialog()
            val bundle = Bundle()
            bundle.putLong(ARG_MEMBER_ID, memberId)
            dialog.arguments = bundle
            dialog.setOnAddListener(object : MemberTalentAddDialog.OnAddListener {
                override fun onAdd(talent: Talent) {
                    insertChip(talent)
                }
            })

            dialog.show(supportFragmentManager, MemberTalentAddDialog.TAG)
        }

        internal fun insertChip(talent: Talent) {
            val chip = Chip(this@MemberViewActivity)
            chip.text = talent.name
            chip.isCloseIconVisible = true
            chip.isCheckable = false
            chip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AlertUtils.confirmDialog(this@MemberViewActivity,
                        getString(R.string.word_alert), getString(R.string.expr_delete_confirmation),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog!!.dismiss()
                                if(which!= DialogInterface.BUTTON_POSITIVE) return
                                deleteTalent(talent)
                            }
                        }, null).show()
                }
            })
            bdLayout.content.talentsChipGroup.addView(chip)
        }

        internal fun clear() {
            bdLayout.content.talentsChipGroup.removeAllViews()

        }

        /**
         * After a confirmed delete, the talents group is emptied and refilled from the server.
         */
        internal fun deleteTalent(talent: Talent) {
            this@MemberViewActivity.memberRouter.deleteMemberTalent(talent.memberId, talent.id, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    clear()
                    loadTalents()
                }
            })
        }

        /**
         * Appends chips for the talents in the "data" array, once the response has passed the same
         * three checks used for deletion.
         */
        internal fun loadTalents() {
            this@MemberViewActivity.memberRouter.loadMemberTalents(memberId, object : MyStringRequest.OnResultListener {
                override fun onResult(state: Boolean, response: String) {
                    if(!state) return
                    val json = JSONObject(response)

                    if(!json.has("data")) return
                    if(!json.has("result")) return
                    if(!json.getBoolean("result")) return

                    val jsonArray = json.getJSONArray("data")
                    for(i in 0 until jsonArray.length()) {
                        val jsonTalent = jsonArray.getJSONObject(i)

                        val talent = Talent(
                            jsonTalent.getLong("id"),
                            jsonTalent.getLong("member_id"),
                            jsonTalent.getString("name"),
                            jsonTalent.getLong("add_time")
                        )
                        insertChip(talent)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * One key serves both as the intent extra read in onCreate and as the argument key in each
         * add dialog's bundle.
         */
        const val ARG_MEMBER_ID = "ARG_MEMBER_ID"
        /**
         * Tags the file-picker result so onActivityResult can tell it apart from
         * UCrop.REQUEST_CROP.
         */
        const val PIX_PROFILE_PICTURE_REQUEST_CODE = 200

        const val TAG = "MEMBER_VIEW_ACTIVITY"
    }
}
