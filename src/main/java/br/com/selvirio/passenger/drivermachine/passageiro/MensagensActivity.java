/*
 * Shows the passenger's chat for one ride request and keeps it in step with the server. onCreate
 * picks which request to show, and onResume fetches its conversation; a push for the open
 * conversation fetches it again. Every fetch, send reply or older-page reply goes through
 * atualizarTela, which turns messages into bubbles and date labels inside layMensagens.
 * primeiroIndice and ultimoIndice hold the lowest and highest sequence numbers placed so far, and
 * they decide whether each incoming message goes on top, goes at the bottom or is skipped. A sent
 * message first appears as a local "sending" bubble, which the send reply then stamps with a time
 * or hides.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.GCM.IChatReceiver;
import br.com.selvirio.passenger.drivermachine.obj.GCM.MessageController;
import br.com.selvirio.passenger.drivermachine.obj.GCM.PushPayloadObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.AppTypeEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.Conversa;
import br.com.selvirio.passenger.drivermachine.obj.json.ConversaSolicitacaoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaAnterioresObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaMensagensObj;
import br.com.selvirio.passenger.drivermachine.obj.json.MensagemJson;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.mensageria.ConversaSolicitacaoService;
import br.com.selvirio.passenger.drivermachine.servico.mensageria.EnviaMensagemService;
import br.com.selvirio.passenger.drivermachine.servico.mensageria.ListaAnterioresService;
import br.com.selvirio.passenger.drivermachine.servico.mensageria.ListaMensagensService;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * Gets chat pushes through notificationCallback, but only between onResume, which registers it
 * with MessageController, and onPause, which removes it.
 */
public class MensagensActivity extends BaseFragmentActivity implements IChatReceiver {
	private String solicitacao_id;
	private View viewBalaoEnvioMsg;
	private Button backButton;
	private View ultimaViewMensagem;
	private ImageView imgSend;
	private ClienteSetupObj clienteObj;
	private ConfiguracaoObj configObj;
	private SolicitacaoSetupObj solObj;
	private Conversa conversaObj;
	private EditText edtMensagem;
	private ScrollView scrollMensagens;
	private TextView txtTitulo;
	private TextView txtMensagem;
	private TextView txtTituloLeft;
	private ViewGroup layMensagens;
	/**
	 * Start outside any real sequence so the first message placed sets primeiroIndice. For a first
	 * batch 1,2,3, sq 1 sets primeiroIndice to 1 and sq 2 and 3 raise ultimoIndice to 3. A batch
	 * with only sq 5 sets primeiroIndice to 5 and leaves ultimoIndice at -1.
	 */
	private int ultimoIndice = -1;
	private int primeiroIndice = Integer.MAX_VALUE;
	private LayoutInflater mInflater;
	private boolean popping = false;
	private ListaAnterioresService listaMsgsAnterioresService;
	private EnviaMensagemService enviarMsgService;
	private ListaMensagensService listaMsgsService;
	private ConversaSolicitacaoService conversaService;
	private ArrayAdapter<String> adapterMensagemPadrao = null;
	private View layMensagemInput;
	private View btnMensagensMaisAntigasView;
	private ImageView balloonEmptyView;
	private View viewPrimeiraDataMsg;
	private View viewUltimoBalao;
	private MessageController mc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mensagens_chat);
		configObj = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);
		solObj = SolicitacaoSetupObj.carregar(this);
		mc = MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO);
		// carregaDados must run first because inicializarView reads solicitacao_id to decide
		// whether the input bar shows.
		carregaDados();
		inicializarView();
	}

	private boolean APENAS_ATIVA = false;

	protected void inicializarView() {
		layMensagemInput = this.findViewById(R.id.layMensagem);

		// Hides the input when there is no request or when the request differs from the stored
		// current one, so older chats are read-only here.
		if (Util.ehVazio(solicitacao_id) || !solicitacao_id.equals(solObj.getSolicitacaoID())) {
			layMensagemInput.setVisibility(View.GONE);
		} else {
			layMensagemInput.setVisibility(View.VISIBLE);
		}

		this.imgSend = (ImageView) findViewById(R.id.imgSend);
		imgSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validar()) {
					enviarMensagem();
				}
			}
		});
		this.edtMensagem = (EditText) findViewById(R.id.edtMensagem);
		this.edtMensagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					scrollMensagens.fullScroll(View.FOCUS_UP);
				}
			}
		});
		this.layMensagens = (ViewGroup) findViewById(R.id.layConversas);
		// Stays disabled until refreshMensagens loads conversaObj, which enviarMensagem needs for
		// the conversation id.
		edtMensagem.setEnabled(false);
		this.scrollMensagens = (ScrollView) this.findViewById(R.id.scrMensagens);
		backButton = (Button) findViewById(R.id.btnBackHeader);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// When this screen is the task root, for example opened straight from a
				// notification, the main screen is started first so that closing the chat does not
				// leave the app.
				if (isTaskRoot()) {
					Intent i = new Intent(MensagensActivity.this, MainPassageiroActivity.class);
					startActivity(i);
				}
				finish();
			}
		});
		this.txtTitulo = (TextView) findViewById(R.id.txtHeader);
		txtTitulo.setText(R.string.conversas);
		this.txtMensagem = (TextView) this.findViewById(R.id.txtMensagem);
		txtMensagem.setTypeface(Util.getCustomFontNextHeavy(this));
		txtMensagem.setVisibility(View.GONE);
		btnMensagensMaisAntigasView = findViewById(R.id.btnMensagensMaisAntigas);
		btnMensagensMaisAntigasView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carregarMensagensAntigas();
			}
		});
		// Used by the getChildView methods, so it must be set before atualizarTela runs from
		// onResume.
		mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		this.txtTitulo.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		balloonEmptyView = (ImageView) findViewById(R.id.balloon_empty_view);
		edtMensagem.setTypeface(Util.getCustomFontMedium(this));
	}

	private void carregaDados() {
		solicitacao_id = getIntent().getStringExtra("br.com.selvirio.passenger.drivermachine");
		if (Util.ehVazio(solicitacao_id)) {
			// Falls back to the stored request only when its status counts as accepted. Otherwise
			// solicitacao_id stays empty and atualizarTela shows the "no active conversation"
			// state.
			if (StatusSolicitacaoEnum.isSolicitacaoAceita(this)) {
				solicitacao_id = solObj.getSolicitacaoID();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Fetches the page before the oldest message shown by sending primeiroIndice as the "primeira"
	 * field. The service is created once and then reused.
	 */
	private void carregarMensagensAntigas() {
		if (listaMsgsAnterioresService == null) {
			listaMsgsAnterioresService = new ListaAnterioresService(this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							boolean erro = true;
							if (resposta != null) {
								final ListaAnterioresObj response = (ListaAnterioresObj) resposta;
								if (response.isSuccess()) {
									erro = false;
									// Messages below primeiroIndice are put at position 2 and
									// lower primeiroIndice one at a time, so order matters. With
									// primeiroIndice 5 and ultimoIndice 7, the order 4 then 3
									// places both. The order 3 then 4 leaves 4 matching neither
									// branch in atualizarTela.
									Arrays.sort(response.getResponse());
									atualizarTela(response.getResponse());
								}
							}
							// A warning shows only on failure and only when the server gave a
							// non-empty error text.
							if (erro && !Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MensagensActivity.this,msgErro);
							}
						}
					});
				}
			});
		}
		final ListaAnterioresObj obj = new ListaAnterioresObj();
		obj.setConversa_id(conversaObj.getId());
		obj.setCliente_id(clienteObj.getClienteID());
		obj.setPrimeira(String.valueOf(primeiroIndice));
		listaMsgsAnterioresService.enviar(obj);
	}

	private void enviarMensagem() {
		if (enviarMsgService == null) {
			enviarMsgService = new EnviaMensagemService(this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							boolean erro = true;
							boolean apenasUltimo = false;
							if (resposta != null) {
								final ListaMensagensObj response = (ListaMensagensObj) resposta;
								if (response.isSuccess()) {
									erro = false;
									// The reply holds nothing new, or just one message without tu.
									// In that case the local bubble stays and only its time label
									// changes from "sending" to the current time. Otherwise that
									// bubble is hidden and the returned messages are drawn
									// instead.
									apenasUltimo = response.getResponse().length == 0 || (response.getResponse().length == 1 && Util.ehVazio(response.getResponse()[0].tu));
									if (apenasUltimo) {
										if (viewBalaoEnvioMsg != null) {
											((TextView) viewBalaoEnvioMsg.findViewById(R.id.txtHora)).setText(Util.getHoraFormatada(Util.formatarDataHoraCorrentes()));
										}
									} else {
										if(MensagensActivity.this.viewBalaoEnvioMsg != null){
											MensagensActivity.this.viewBalaoEnvioMsg.setVisibility(View.GONE);
										}
										atualizarTela(response.getResponse());
									}
								}
							}
							if (erro && !Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MensagensActivity.this,msgErro);
							}
						}
					});
				}
			});
		}
		// validar has already ensured this trimmed text is not empty.
		final String texto = edtMensagem.getText().toString().trim();
		final ListaMensagensObj obj = new ListaMensagensObj();
		obj.setConversa_id(conversaObj.getId());
		obj.setCliente_id(clienteObj.getClienteID());
		obj.setTexto(texto);
		// Only when the service accepts the request is the field cleared and a local bubble added.
		// It gets sq equal to ultimoIndice and no tu. With ultimoIndice 7 it is not above 7, but
		// its empty tu still sends it down the append branch with a "sending" label, and
		// ultimoIndice stays 7.
		if (enviarMsgService.enviar(obj)) {
			edtMensagem.setText("");
			final MensagemJson msg = new MensagemJson();
			msg.eu = true;
			msg.dt = Util.formatarDataHoraCorrentes();
			msg.sq = String.valueOf(ultimoIndice);
			msg.tx = texto;
			atualizarTela(msg);
		}
	}

	private boolean validar() {
		if (Util.ehVazio(edtMensagem.getText().toString().trim())) {
			return false;
		}
		return true;
	}

	/**
	 * The service is created lazily and reused. Each call asks the server for the whole
	 * conversation of solicitacao_id.
	 */
	private synchronized void refreshMensagens() {
		if (conversaService == null) {
			conversaService = new ConversaSolicitacaoService(MensagensActivity.this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							boolean erro = true;
							if (resposta != null) {
								final ConversaSolicitacaoObj response = (ConversaSolicitacaoObj) resposta;
								if (response.isSuccess()) {
									erro = false;
									// conversaObj is replaced only on success; until then sending
									// and loading older messages have no conversation id.
									conversaObj = response.getResponse();
									edtMensagem.setEnabled(true);
									// The unread counter is cleared only when the chat is for the
									// current stored request.
									if (!Util.ehVazio(solicitacao_id) && solicitacao_id.equals(solObj.getSolicitacaoID())) {
										solObj.setNaoLidas("");
									}
									atualizarTela(response.getResponse().getMensagens());
								}
							}
							if (erro && !Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MensagensActivity.this,msgErro);
							}
						}
					});
				}
			});
		}
		final ConversaSolicitacaoObj obj = new ConversaSolicitacaoObj();
		obj.setSolicitacao_id(solicitacao_id);
		obj.setCliente_id(clienteObj.getClienteID());
		conversaService.enviar(obj);
	}

	private void atualizarTela(final MensagemJson mensagem) {
		atualizarTela(new MensagemJson[] { mensagem });
	}

	/**
	 * Every path that renders messages lands here. It sets the hint, switches between empty and
	 * chat states, places each message by sequence number, adds date labels when the day changes,
	 * and then scrolls toward the side that grew.
	 */
	private synchronized void atualizarTela(final MensagemJson[] mensagens) {
		try {
			// The hint uses the driver's name from the static ride details. It falls back to the
			// nameless hint when the name is empty or reading it throws.
			final String nome = DetalhesCorridaClienteObj.getStaticResponse() != null && DetalhesCorridaClienteObj.getStaticResponse().getTaxista() != null ? DetalhesCorridaClienteObj.getStaticResponse().getTaxista().getNome() : "";
			if (!Util.ehVazio(nome)) {
				final String hint_nome = getString(R.string.mensagem_hint_unicode, nome);
				edtMensagem.setHint(hint_nome);
			} else {
				edtMensagem.setHint(getString(R.string.mensagem_hint_nome_vazio));
			}
		} catch (final Exception e) {
			e.printStackTrace();
			edtMensagem.setHint(getString(R.string.mensagem_hint_nome_vazio));
		}

		if (Util.ehVazio(solicitacao_id)) {
			layMensagemInput.setVisibility(View.GONE);
			txtMensagem.setVisibility(View.VISIBLE);
			balloonEmptyView.setVisibility(View.VISIBLE);
			txtMensagem.setText(R.string.nenhumaconversaativa);
		} else {
			// The input stays hidden while no conversation is loaded or the conversation is
			// closed.
			if (conversaObj == null || conversaObj.getEncerrada()) {
				layMensagemInput.setVisibility(View.GONE);
			} else {
				layMensagemInput.setVisibility(View.VISIBLE);
			}
			scrollMensagens.setVisibility(View.VISIBLE);
			txtMensagem.setVisibility(View.GONE);
			balloonEmptyView.setVisibility(View.GONE);
			// The empty-chat notice shows only when nothing has been placed yet (ultimoIndice at
			// most 0) and this call brings no messages.
			if (ultimoIndice <= 0 && (mensagens == null || mensagens.length == 0)) {
				txtMensagem.setVisibility(View.VISIBLE);
				txtMensagem.setText(R.string.nenhumamensagem);
				balloonEmptyView.setVisibility(View.VISIBLE);
			} else if (mensagens != null && mensagens.length != 0) {
				// Starts from the day of the last bubble's message, so a date label is added only
				// when the day changes from it.
				String dataAtualStr = viewUltimoBalao != null ? ((MensagemJson) viewUltimoBalao.getTag()).getDataStr().toLowerCase() : "";
				// Snapshots taken before the loop; comparing them afterwards chooses the scroll
				// direction.
				final int primeiroIndiceAux = primeiroIndice;
				final int ultimoIndiceAux = ultimoIndice;
				// The local copy tracks only bubbles added in this call. The field is updated too,
				// so getChildViewMessage can compare each new bubble's sender with the previous
				// one.
				View ultimaViewMensagem = null;
				for (final MensagemJson json : mensagens) {
					final int indice;
					try {
						// A sequence that is not numeric ends the whole update, so later messages,
						// button state and scrolling are skipped.
						indice = Integer.valueOf(json.sq);
					} catch (final Exception e) {
						return;
					}
					final String dataAtualJsonStr = json.getDataStr().toLowerCase();
					boolean addData = false;
					if (!dataAtualStr.equalsIgnoreCase(dataAtualJsonStr)) {
						final View childViewData = getChildViewData(json, dataAtualJsonStr);
						// viewPrimeiraDataMsg holds the earliest dated label. A message older than
						// that label's message replaces it at position 1, an equal time only
						// retags it, and a later time sets addData so the new label goes in at
						// position 0.
						if (viewPrimeiraDataMsg != null) {
							final Date dataViewPrimeira = Util.getDateFromString(((MensagemJson) viewPrimeiraDataMsg.getTag()).dt, "yyyy-MM-dd HH:mm:SS");
							if (json.getData().getTime() < dataViewPrimeira.getTime()) {
								layMensagens.removeView(viewPrimeiraDataMsg);
								viewPrimeiraDataMsg = childViewData;
								viewPrimeiraDataMsg.setTag(json);
								layMensagens.addView(childViewData, 0 + 1);
								addData = false;
							} else if (json.getData().getTime() == dataViewPrimeira.getTime()) {
								viewPrimeiraDataMsg.setTag(json);
								addData = false;
							} else {
								addData = true;
							}
						} else {
							// primeira data
							viewPrimeiraDataMsg = childViewData;
							viewPrimeiraDataMsg.setTag(json);
							addData = true;
						}
						if (addData) {
							layMensagens.addView(childViewData, 0);
						}
						dataAtualStr = dataAtualJsonStr;
					}
					// A message below every sequence shown goes in at position 2 and lowers
					// primeiroIndice.
					if (indice < primeiroIndice) {
						primeiroIndice = indice;
						final View childViewMessage = getChildViewMessage(json);
						layMensagens.addView(childViewMessage, 2);
						if (ultimaViewMensagem == null) {
							this.ultimaViewMensagem = childViewMessage;
							ultimaViewMensagem = childViewMessage;
						}
					} else if (indice > ultimoIndice || Util.ehVazio(json.tu)) {
						ultimoIndice = indice;
						ultimaViewMensagem = getChildViewMessage(json, Util.ehVazio(json.tu));
						layMensagens.addView(ultimaViewMensagem);
						this.ultimaViewMensagem = ultimaViewMensagem;
					}
				}
				// If no bubble was placed, the last-bubble tag, the button and the scroll stay as
				// they were.
				if (ultimaViewMensagem == null) {
					return;
				}
				viewUltimoBalao = ultimaViewMensagem;
				// Tagged with the array's last message, so the next call compares dates against
				// it.
				viewUltimoBalao.setTag(mensagens[mensagens.length - 1]);
				// A single message without tu is the local send bubble, and it is kept so the send
				// reply can stamp or hide it.
				if (mensagens.length == 1 && Util.ehVazio(mensagens[0].tu)) {
					viewBalaoEnvioMsg = ultimaViewMensagem;
					viewBalaoEnvioMsg.setTag(mensagens[mensagens.length - 1]);
				}
				// The older-messages button stays while the lowest sequence is above 1, so
				// sequence 1 counts as the start of the chat.
				if (primeiroIndice > 1) {
					btnMensagensMaisAntigasView.setVisibility(View.VISIBLE);
				} else {
					btnMensagensMaisAntigasView.setVisibility(View.GONE);
				}
				// Scrolls down when new messages raised ultimoIndice, otherwise up when older ones
				// lowered primeiroIndice. The scroll is posted to handler rather than run at once.
				if (ultimoIndice > ultimoIndiceAux) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							scrollMensagens.fullScroll(View.FOCUS_DOWN);
						}
					});
				} else if (primeiroIndice < primeiroIndiceAux) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							scrollMensagens.fullScroll(View.FOCUS_UP);
						}
					});
				}
				if (popping) {
					popping = false;
				}
			}
		}
	}

	/**
	 * The label shows dataAtualJsonStr, the message's date text already lowercased by the caller.
	 */
	private View getChildViewData(final MensagemJson json, final String dataAtualJsonStr) {
		final View layData = mInflater.inflate(R.layout.mensagens_data,null,false);
		final TextView txtData = (TextView) layData.findViewById(R.id.txtData);
		txtData.setTypeface(Util.getCustomFontMedium(this));
		txtData.setText(dataAtualJsonStr);
		return layData;
	}

	private View getChildViewMessage(final MensagemJson json) {
		return getChildViewMessage(json, false);
	}

	/**
	 * Picks the own or other layout by json.eu. isMyMessageNotSended swaps the time for the
	 * "sending" text.
	 */
	private View getChildViewMessage(final MensagemJson json, final boolean isMyMessageNotSended) {
		final View balao;
		if (json.eu) {
			balao = mInflater.inflate(R.layout.mensagens_meu_texto,null,false);
		} else {
			balao = mInflater.inflate(R.layout.mensagens_outro_texto,null,false);
		}
		final TextView txtMensagem = (TextView) balao.findViewById(R.id.txtMensagem);
		txtMensagem.setTypeface(Util.getCustomFontMedium(this));
		txtMensagem.setText(json.tx);
		final TextView txtHora = (TextView) balao.findViewById(R.id.txtHora);
		txtHora.setTypeface(Util.getCustomFontMedium(this));
		if (isMyMessageNotSended) {
			txtHora.setText(R.string.enviando);
		} else {
			txtHora.setText(Util.getHoraFormatada(json.dt));
		}
		if (ultimaViewMensagem != null) {
			if (((MensagemJson) ultimaViewMensagem.getTag()).eu == json.eu) {
				ultimaViewMensagem.findViewById(R.id.txtHora).setVisibility(View.GONE);
			} else {
				ultimaViewMensagem.findViewById(R.id.txtHora).setVisibility(View.VISIBLE);
			}
		}
		final View layBubbleView = balao.findViewById(R.id.layBubble);
		// The bubble container carries the message text as its tag, and its click listener does
		// nothing.
		layBubbleView.setTag(json.tx);
		layBubbleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
			}
		});
		balao.setTag(json);
		return balao;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each service's progress is hidden only if that service was ever created.
		if (enviarMsgService != null) {
			enviarMsgService.hideProgress();
		}
		if (listaMsgsAnterioresService != null) {
			listaMsgsAnterioresService.hideProgress();
		}
		if (listaMsgsService != null) {
			listaMsgsService.hideProgress();
		}
		if (mc != null) {
			// Stops push delivery while paused; onResume adds the receiver back.
			mc.removeClientReceiver(this);
		}
		// Compares the whole flag set, so the fade transition is used only when
		// FLAG_ACTIVITY_CLEAR_TOP is the sole flag.
		if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
			overridePendingTransition(R.anim.anim_no_slide,R.anim.anim_fade_out);
		} else {
			overridePendingTransition(R.anim.anim_slide_right,R.anim.anim_slide_exit_right);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Util.hideNotification(this, Util.NOVA_MENSAGEM_NOTIFICATION_ID);
		// Marks whether a chat push opened this screen. atualizarTela resets it after placing
		// messages.
		popping = getIntent().getBooleanExtra("br.com.selvirio.drivermachine.message_chat_push",false);
		// With a request id the conversation is fetched again on every resume. Otherwise a null
		// batch shows the no-conversation state.
		if (!Util.ehVazio(solicitacao_id)) {
			refreshMensagens();
		} else {
			atualizarTela((MensagemJson[]) null);
		}
		if (mc != null) {
			mc.addClientReceiver(this);
		} 
	}

	@Override
	public void notificationCallback(Object dados) {
		if (dados instanceof PushPayloadObj) {
			final PushPayloadObj pushObj = (PushPayloadObj)dados;
				// Only pushes whose conversation id matches the loaded conversation trigger a
				// refresh and the sound. Exceptions from either are ignored.
				if (conversaObj != null && conversaObj.getId().equals(pushObj.getCid())) {
					popping = true;
					handler.post(new Runnable() {
						@Override
						public void run() {
							try{
								refreshMensagens();
								ManagerUtil.playBlimblom(MensagensActivity.this);
							} catch (Exception e) { }
						}
					});
				}
		}
		
	}
}
